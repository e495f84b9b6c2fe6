package com.tormevex.etool.common;

/**
 * The body of a successful reply to an {@link HttpRequestTask}.
 */
public class HttpResponse2 {
    private final String body;

    public HttpResponse2(String body) {
        // Holds the text as decoded in UTF-8; it may be empty.
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
