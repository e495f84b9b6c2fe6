/*
 * Holds string constants for the API host, an endpoint built from it, the project name and an
 * image URL prefix.
 */
package com.tormevex.etool.etata;

public class URLS {
    public final static String HOST = "http://api.example/";
    public final static String TATAERAAPI_URL = HOST+"exampleapi/api.s?";
    public final static String projectName = "exampleapi";

    public final static String IMG_HOST_URL = "http://img.example/is/image.s?imageId=";
}
