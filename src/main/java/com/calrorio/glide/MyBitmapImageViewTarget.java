/*
 * Glide bitmap target that changes the wrapped ImageView's ScaleType across the request lifecycle
 * before passing each callback to BitmapImageViewTarget. When a placeholder shows, an error
 * drawable shows or the request is cleared, the view gets the loading scale type; when the bitmap
 * arrives it gets the success one. The two-argument constructor fills only scaleType, which is
 * used in every phase; the three-argument one fills only the loading and success fields. Each hook
 * sets the ScaleType before calling super, so the drawable is first laid out with the new
 * ScaleType.
 */
package com.calrorio.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 自定义可变ScaleType的bitmap转ImageView类
 *
 */
public class MyBitmapImageViewTarget extends BitmapImageViewTarget {
    /**
     * Set only by the two-argument constructor and applied in every phase; the loading and success
     * fields are set only by the other constructor, so the two groups are never filled together.
     */
    private ImageView.ScaleType scaleType = null;
    private ImageView.ScaleType scaleTypeLoading = null;
    private ImageView.ScaleType scaleTypeSuccess = null;

    /**
     * 自定义ScaleType
     *
     * @param image
     * @param scaleType
     */
    public MyBitmapImageViewTarget(ImageView image, ImageView.ScaleType scaleType) {
        super(image);
        // A null argument leaves the field null, and every hook then skips it and keeps the view's
        // current ScaleType.
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
    }

    /**
     * 自定义加载/成功ScaleType
     *
     * @param image
     * @param scaleTypeLoading
     * @param scaleTypeSuccess
     */
    public MyBitmapImageViewTarget(ImageView image,
                                   ImageView.ScaleType scaleTypeLoading,
                                   ImageView.ScaleType scaleTypeSuccess) {
        super(image);
        if (scaleTypeLoading != null) {
            this.scaleTypeLoading = scaleTypeLoading;
        }
        if (scaleTypeSuccess != null) {
            this.scaleTypeSuccess = scaleTypeSuccess;
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // With the single-type constructor only the first branch applies; with the pair, only the
        // second.
        if (resource != null && scaleType != null) {
            view.setScaleType(scaleType);
        }

        if (resource != null && scaleTypeSuccess != null) {
            view.setScaleType(scaleTypeSuccess);
        }
        // super puts the bitmap into the view after its ScaleType has changed.
        super.onResourceReady(resource, transition);
    }

    @Override
    protected void setResource(Bitmap resource) {
        super.setResource(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The ScaleType switches only when an error drawable is actually shown; with no error
        // drawable the view keeps its current ScaleType.
        if (errorDrawable != null) {
            if (view != null) {
                if (scaleType != null) {
                    view.setScaleType(scaleType);
                }
                if (scaleTypeLoading != null) {
                    view.setScaleType(scaleTypeLoading);
                }
            }
        }
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A null placeholder means nothing is drawn, so the ScaleType is left alone.
        if (placeholder != null) {
            if (placeholder != null && view != null) {
                if (scaleType != null) {
                    view.setScaleType(scaleType);
                }
                if (scaleTypeLoading != null) {
                    view.setScaleType(scaleTypeLoading);
                }
            }
        }
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // On clear, the loading ScaleType comes back with the placeholder, so a reused view does
        // not show the placeholder with the success ScaleType.
        if (placeholder != null) {
            if (placeholder != null && view != null) {
                if (scaleType != null) {
                    view.setScaleType(scaleType);
                }
                if (scaleTypeLoading != null) {
                    view.setScaleType(scaleTypeLoading);
                }
            }
        }
        super.onLoadCleared(placeholder);
    }
}
