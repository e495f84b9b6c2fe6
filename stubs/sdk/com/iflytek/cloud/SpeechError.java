/* Stand-in for the iFlytek speech SDK's SpeechError: the app only receives it as a parameter type. */
package com.iflytek.cloud;

public class SpeechError {
}
