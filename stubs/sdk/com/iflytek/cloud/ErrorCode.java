/* Stand-in for the iFlytek speech SDK's ErrorCode: only the members this app uses. */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** No network: the cloud engine cannot be reached. */
    public static final int ERROR_NO_NETWORK = 20001;
}
