/*
 * Holds the network endpoint strings: the API entry and bind addresses are built from HOST,
 * projectName and a path, while the feed and image addresses are fixed, the image one ending in an
 * open imageId parameter.
 */
package com.tormevex.etool.quanzi;

public class URLS {
    /**
     * 项目名称
     */
    public static final String projectName = "exampleapi";

    /**
     * HOST
     */
    public static final String HOST = "http://api.example/";

    /**
     * URL 入口
     */
    public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";

    public static final String FEED_URL = "http://feed.example/ireader/module.s?";

    /**
     * 绑定地址
     */
    public static final String BIND_URL = HOST + projectName + "/bind.s?";

    /**
     * app图片
     */
    public static final String IMG_HOST_URL = "http://imgs.example/is/image.s?imageId=";
}
