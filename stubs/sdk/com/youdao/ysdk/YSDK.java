/* Stand-in for the Youdao YSDK: only the members this app calls. The app keeps recorded audio under getDir(). */
package com.youdao.ysdk;

import java.io.File;

public class YSDK {

    public static File getDir() {
        return new File(System.getProperty("java.io.tmpdir"), "ysdk");
    }
}
