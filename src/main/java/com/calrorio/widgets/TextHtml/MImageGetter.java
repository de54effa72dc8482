/*
 * Supplies images for Html.fromHtml. Each call returns an empty UrlDrawable placeholder at once
 * and starts a Glide bitmap load for the source. When the bitmap arrives it is scaled down to the
 * text width if it is wider, wrapped in a BitmapDrawable and stored in the placeholder with
 * matching bounds. The TextView's text is then set again so the image span is measured at the new
 * size.
 */
package com.calrorio.widgets.TextHtml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml的图片加载：先返回一个空的占位Drawable，图片下载完成后放进去并让TextView重新排版
 */
public class MImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public MImageGetter(TextView textView, Context context) {
        this.textView = textView;
        // The application context keeps a load alive after the screen that started it is gone.
        this.context = context.getApplicationContext();
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new placeholder has empty bounds, so the image takes no room until it has loaded.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Images wider than the text area are scaled down to its width.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // A width of 0 or less, as before the TextView is laid out, leaves the image at
                // its own pixel size.
                if (maxWidth > 0 && width > maxWidth) {
                    // The multiplication comes before the division to keep integer precision.
                    // Example: a 1200x800 bitmap and a 600 px text area give 800 * 600 / 1200 =
                    // 400, so the image shows at 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), resource);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // The placeholder's bounds are what the span uses to lay out the image, so they
                // must match the inner drawable.
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView measure the spans anew.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /**
     * Draws nothing until the image has arrived.
     */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * The loaded image, drawn with the bounds set in onResourceReady.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null)
                drawable.draw(canvas);
        }
    }
}
