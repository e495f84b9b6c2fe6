package com.tormevex.etool.book;

import android.content.Context;

/** The reader's page CSS. */
public class EpubJavaScript {

    /**
     * Lays the chapter out in columns one screen wide and one screen high (in CSS px, i.e. dip), so
     * that the page count is scrollWidth / width and page i starts at i screen widths.
     */
    public static String getWebCss(int width, int height, int fontSize, Context context) {
        // A zero gap keeps every column exactly width px wide, so with width 360 page 3 starts at
        // 1080. The 16px side margins sit inside each column.
        return "html{margin:0;padding:0;height:" + height + "px;}\n"
                + "body{margin:0;padding:0;height:" + height + "px;font-size:" + fontSize + "px;"
                + "-webkit-column-width:" + width + "px;-webkit-column-gap:0;column-width:" + width + "px;column-gap:0;}\n"
                + "body>*{margin-left:16px;margin-right:16px;}\n";
    }
}
