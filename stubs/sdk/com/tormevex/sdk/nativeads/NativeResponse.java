/* Stand-in for the native-ad SDK's NativeResponse (one served ad): only the members this app and the renderer call. This stand-in serves no ads, so none is ever made. */
package com.tormevex.sdk.nativeads;

public class NativeResponse {

    private String title;
    private String text;
    private String mainImageUrl;
    private Integer creativeId;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public Integer getCreativeId() {
        return creativeId;
    }
}
