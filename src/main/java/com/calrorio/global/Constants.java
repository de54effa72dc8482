package com.calrorio.global;

/**
 * Addresses and folders. H5_COMMON is the server root from the system property "telmelin.server"
 * (ending in "/", default http://127.0.0.1:8080/); the API lives under H5_COMMON + "api/". The
 * folders lie in the app's external storage: images and the user icon in its cache, downloads in
 * its files.
 */
public class Constants {

    public static final String H5_COMMON = System.getProperty("telmelin.server", "http://127.0.0.1:8080/");

    /**
     * Article page (the same page its share link opens); the article id is appended.
     */
    public static final String INFORMATION_DETAIL = H5_COMMON + "article/show?id=";
    /**
     * Share pages: a question (eqId appended), a practice report (eurId appended) and an exam
     * report (eurId substituted for %s).
     */
    public static final String SHARE_QUESTION = H5_COMMON + "question/show?id=";
    public static final String SHARE_PRACTICE_REPORT = H5_COMMON + "report/practice?id=";
    public static final String SHARE_EXAM_REPORT = H5_COMMON + "report/exam?id=%s";

    public static final String ImageCachePath = MyApplication.getContext().getExternalCacheDir() + "/image/";
    public static final String UserIcon = MyApplication.getContext().getExternalCacheDir() + "/icon";
    public static final String DOWNLOADPath = MyApplication.getContext().getExternalFilesDir(null) + "/download";
}
