package com.tormevex.etool.common.dta;

/**
 * Turns the reply body of a request into the object handed to the listener; runs off the main
 * thread.
 */
public interface IHttpJsonConvert {
    /**
     * An exception thrown here reaches the listener's onFail as its text.
     */
    Object convert(String body);
}
