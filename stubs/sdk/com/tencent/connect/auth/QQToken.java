/* Stand-in for the Tencent QQ open SDK's QQToken: the signed-in token that UserInfo takes. */
package com.tencent.connect.auth;

public class QQToken {
}
