/* Stand-in for the iFlytek speech SDK's InitListener: only the members this app implements. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
