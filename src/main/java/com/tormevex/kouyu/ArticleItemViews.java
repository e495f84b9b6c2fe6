/*
 * Holds the image and text views of one article row; it has no behaviour and fills in nothing
 * itself.
 */
package com.tormevex.kouyu;

import android.widget.ImageView;
import android.widget.TextView;

public class ArticleItemViews {
    ImageView coverView, shareIcon, favoriteIcon, moreIcon;
    TextView nameView, dateView, statusView, tagView, lengthView, countView;

}
