/*
 * Volley listener that sizes and fills one ad image view when its bitmap arrives.
 */
package com.x.android.sdk.ad.nativ.fit;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.x.android.sdk.core.utils.LogUtils;

/**
 * Shows a loaded bitmap in the ad's image view, its height keeping the bitmap's ratio at the given
 * width (-1: the group's width), as createBitmapView does.
 */
public class ImageCallback implements Response.Listener<Bitmap> {

    public APNativeBase ad;
    public ImageView imageView;
    public ViewGroup viewGroup;
    public int width;

    public ImageCallback(APNativeBase ad, ImageView imageView, ViewGroup viewGroup, int width) {
        this.ad = ad;
        this.imageView = imageView;
        this.viewGroup = viewGroup;
        this.width = width;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        LogUtils.v("ImageCallback", "image of " + ad.getTitle() + ": " + bitmap.getWidth() + "x" + bitmap.getHeight());
        // -1 takes the group's current width, which is 0 until the group has been laid out, and
        // that would give the image a size of 0.
        int childWidth = width == -1 ? viewGroup.getWidth() : width;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = childWidth;
        // The height is the width divided by the bitmap's aspect ratio, truncated: a 1200x600
        // bitmap at width 1080 gives 1080 / 2.0 = 540.
        lp.height = (int) (childWidth / (bitmap.getWidth() * 1.0f / bitmap.getHeight()));
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
    }
}
