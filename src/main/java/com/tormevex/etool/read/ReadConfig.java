package com.tormevex.etool.read;

/**
 * Layout switches of the reading screens.
 */
public class ReadConfig {
    /** The daily list is a page under the reading tabs' own header, so its title bar stays hidden. */
    public static boolean isIndexHeadExist = false;
}
