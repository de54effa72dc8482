/*
 * Static helpers that load an image into an ImageView with Glide from three sources: a network
 * URL, a local file path or File, and an app drawable id turned into an android.resource URI. Each
 * source has plain, circle-cropped and rounded-corner forms. The short overloads put
 * R.drawable.icon_course_default_big in both the placeholder and error slots and delegate to the
 * long ones, which build a RequestOptions and pass the request to Glide. One URL overload goes
 * through MyBitmapImageViewTarget to change the view's ScaleType between loading and success. Each
 * request starts from Glide.with(context), which ties it to that context's lifecycle.
 */
package com.calrorio.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmelin.R;
import com.calrorio.global.MyApplication;

import java.io.File;

/**
 * 图片加载工具类
 * 使用Glide图片加载框架
 *
 */
public class BaseImageManager {
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    public static Uri resourceIdToUri(int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + MyApplication.getInstance().getPackageName()
                + FOREWARD_SLASH + resourceId);
    }

    /*-------------------------------网络加载图片-------------------------------*/

    /**
     * 加载网络图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlImage(Context context, ImageView image, String url) {
        // The same default drawable serves as both placeholder and error image, so a failed load
        // looks the same as one still in progress.
        loadUrlImage(context, image, url,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载网络图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlImage(Context context, ImageView image, String url,
                                    int loadResource, int failResource) {
        // asBitmap makes Glide decode to a Bitmap, so an animated GIF shows only its first frame;
        // the placeholder shows until the bitmap arrives, and the error image replaces it if
        // loading fails.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource))
                .into(image);
    }

    /**
     * 加载网络图片-指定加载/成功ScaleType
     *
     * @param context
     * @param image
     * @param url
     * @param scaleTypeLoading
     * @param scaleTypeSuccess
     */
    public static void loadUrlImage(Context context, ImageView image, String url,
                                    ImageView.ScaleType scaleTypeLoading,
                                    ImageView.ScaleType scaleTypeSuccess) {
        // Scale types pass through unchanged; a null one leaves the view's current ScaleType in
        // place for that phase.
        loadUrlImage(context, image, url,
                scaleTypeLoading, scaleTypeSuccess,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载网络图片-指定加载/成功ScaleType
     *
     * @param context
     * @param image
     * @param url
     * @param scaleTypeLoading
     * @param scaleTypeSuccess
     */
    public static void loadUrlImage(Context context, ImageView image, String url,
                                    ImageView.ScaleType scaleTypeLoading,
                                    ImageView.ScaleType scaleTypeSuccess,
                                    int loadResource, int failResource) {
        // Targets MyBitmapImageViewTarget instead of the ImageView, so the view gets
        // scaleTypeLoading while the placeholder or error image shows and scaleTypeSuccess once
        // the bitmap is set. asBitmap is required here because that target accepts only Bitmap
        // results.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource))
                .into(new MyBitmapImageViewTarget(image, scaleTypeLoading, scaleTypeSuccess));
    }

    /**
     * 加载网络图片-圆形图片
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlCircleImage(Context context, ImageView image, String url) {
        // Circle form with the shared default placeholder and error drawable.
        loadUrlCircleImage(context, image, url,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载网络图片-圆形图片
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlCircleImage(Context context, ImageView image, String url,
                                          int loadResource, int failResource) {
        // GlideCircleTransform is applied to the decoded image before display; the placeholder and
        // error drawables are shown without it.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideCircleTransform()))
                .into(image);
    }

    /**
     * 加载网络图片-圆角图片
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlRoundImage(Context context, ImageView image, String url, int pxRadius) {
        // pxRadius is passed through unchanged to the long overload.
        loadUrlRoundImage(context, image, url, pxRadius,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载网络图片-圆角图片
     *
     * @param context
     * @param image
     * @param url
     */
    public static void loadUrlRoundImage(Context context, ImageView image, String url, int pxRadius,
                                         int loadResource, int failResource) {
        // Only this round form passes a radius to GlideRoundTransform; the local and resource
        // round forms use GlideRoundTransform(context) and so take its default radius.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideRoundTransform(context, pxRadius)))
                .into(image);
    }

    /*-------------------------------本地加载图片-------------------------------*/

    /**
     * 加载本地图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalImage(Context context, ImageView image, String path) {
        // Defaults both placeholder and error to the course image.
        loadLocalImage(context, image, path,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalImage(Context context, ImageView image, String path,
                                      int loadResource, int failResource) {
        File imgFile = new File(path);
        Glide.with(context)
                .asBitmap()
                .load("file://" + path)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource))
                .into(image);
    }

    /**
     * 加载本地图片-圆形图片
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalCircleImage(Context context, ImageView image, String path) {
        loadLocalCircleImage(context, image, path,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地图片-圆形图片
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalCircleImage(Context context, ImageView image, String path,
                                            int loadResource, int failResource) {
        Glide.with(context)
                .load("file://" + path)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideCircleTransform()))
                .into(image);
    }

    /**
     * 加载本地图片-圆形 File加载
     *
     * @param context
     * @param image
     * @param file
     */
    public static void loadLocalCircleFile(Context context, ImageView image, File file) {
        loadLocalCircleFile(context, image, file,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地图片-圆形 File加载
     *
     * @param context
     * @param image
     * @param file
     */
    public static void loadLocalCircleFile(Context context, ImageView image, File file,
                                           int loadResource, int failResource) {
        // Passes the File object straight to Glide, so no URI string is built and the path needs
        // no prefix.
        Glide.with(context)
                .load(file)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideCircleTransform()))
                .into(image);
    }

    /**
     * 加载本地图片-圆角图片
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalRoundImage(Context context, ImageView image, String path) {
        loadLocalRoundImage(context, image, path,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地图片-圆角图片
     *
     * @param context
     * @param image
     * @param path
     */
    public static void loadLocalRoundImage(Context context, ImageView image, String path,
                                           int loadResource, int failResource) {
        // No radius argument, so GlideRoundTransform(context) applies its own default corner size.
        Glide.with(context)
                .load("file://" + path)
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideRoundTransform(context)))
                .into(image);
    }

    /*-------------------------------本地资源图片-------------------------------*/

    /**
     * 加载本地资源图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResImage(Context context, ImageView image, int resource) {
        // Defaults both placeholder and error to the course image.
        loadResImage(context, image, resource,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地资源图片-默认加载(fitCenter)
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResImage(Context context, ImageView image, int resource,
                                    int loadResource, int failResource) {
        // The id goes through resourceIdToUri and loads as a Uri, so the request goes through
        // Glide's URI handling rather than the int resource overload.
        Glide.with(context)
                .load(resourceIdToUri(resource))
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource))
                .into(image);
    }

    /**
     * 加载本地资源图片-圆形加载
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResCircleImage(Context context, ImageView image, int resource) {
        loadResCircleImage(context, image, resource,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地资源图片-圆形加载
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResCircleImage(Context context, ImageView image, int resource,
                                          int loadResource, int failResource) {
        // Same URI conversion as loadResImage, with the circle transform added.
        Glide.with(context)
                .load(resourceIdToUri(resource))
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideCircleTransform()))
                .into(image);
    }

    /**
     * 加载本地资源图片-圆角加载
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResRoundImage(Context context, ImageView image, int resource) {
        loadResRoundImage(context, image, resource,
                R.drawable.icon_course_default_big, R.drawable.icon_course_default_big);
    }

    /**
     * 加载本地资源图片-圆角加载
     *
     * @param context
     * @param image
     * @param resource
     */
    public static void loadResRoundImage(Context context, ImageView image, int resource,
                                         int loadResource, int failResource) {
        // Same URI conversion with the default-radius round transform.
        Glide.with(context)
                .load(resourceIdToUri(resource))
                .apply(new RequestOptions()
                        .placeholder(loadResource)
                        .error(failResource)
                        .transform(new GlideRoundTransform(context)))
                .into(image);
    }
}
