/* Stand-in for the Tencent QQ open SDK's UiError: the app only receives it as a parameter type. */
package com.tencent.tauth;

public class UiError {
}
