package com.tormevex.etool.common.dta;

/**
 * Receives the result of a request made through {@link SuperDataMan#handle}; called on the main
 * thread.
 */
public interface HttpModuleHandleListener {
    /**
     * From SuperDataMan the tag is the request url, and exactly one of these runs per request.
     */
    void onFail(Object tag, String msg);

    void onComplete(Object tag, Object result);
}
