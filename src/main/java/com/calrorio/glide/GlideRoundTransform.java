/*
 * Paints a rounded rectangle the size of the source, filled through a clamped shader of the
 * source, into a pooled ARGB_8888 bitmap of the same size. The pixel radius feeds the disk key,
 * equals and hashCode. Transforms with different radii are therefore cached apart, and transforms
 * with equal radii share entries.
 */
package com.calrorio.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of the loaded image. The radius is given in pixels; the one-argument
 * constructor uses 4 dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.calrorio.glide.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context) {
        // Converts 4 dp to pixels, rounding half up. At density 2.75, 11.0 + 0.5 truncates to 11.
        // At density 3, 12.5 truncates to 12.
        this(context, (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
    }

    public GlideRoundTransform(Context context, int pxRadius) {
        this.radius = pxRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        new Canvas(result).drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Adds the radius as four big-endian bytes after the ID, so a radius of 12 and a radius of
        // 13 give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
