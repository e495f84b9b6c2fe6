/*
 * Native ad renderer that first lets the SDK renderer do its normal binding, then loads the ad's
 * main image into the view with id mainimage. createAdView only delegates to the parent. The extra
 * work happens in renderAdView, after super has bound the other fields.
 */
package com.tormevex.kouyu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

public class MainImageAdRenderer extends TataNativeAdRenderer {

    public MainImageAdRenderer(ViewBinder binder) {
        super(binder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return super.createAdView(context, parent);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse) {
        super.renderAdView(view, nativeResponse);

        ImageView mainImage = (ImageView) view.findViewById(R.id.mainimage);
        // Layouts without a mainimage view are skipped, so this renderer also works with binders
        // whose layout lacks that view.
        if (mainImage != null) {
            ImageLoadHelper.loadImage(mainImage, nativeResponse.getMainImageUrl(), 20);
        }
    }
}
