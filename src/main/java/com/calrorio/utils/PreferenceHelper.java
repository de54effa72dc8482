package com.calrorio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorio.global.MyApplication;
import com.calrorio.model.DownLoadBean;
import com.calrorio.model.SearchBean;
import com.calrorio.model.UserInfo;
import com.google.gson.Gson;

/**
 * The app's stored settings. Objects are kept as JSON. Reads never return null objects: a missing
 * user is an empty UserInfo (token ""), a missing search history an empty SearchBean, a user's
 * missing download records an empty DownLoadBean.
 */
public class PreferenceHelper {

    public static final String USERINFO = "userinfo";
    public static final String SEARCH_HISTORY = "search_history";
    private static final String USERID = "userid";
    private static final String DOWNLOAD = "download_";
    private static final String NAME = "telmelin";
    private static Gson gson = new Gson();

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo() {
        String json = getString(USERINFO, null);
        return json == null ? new UserInfo() : gson.fromJson(json, UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        putString(USERINFO, gson.toJson(userInfo));
        // The per-user records (downloads) are keyed by this id from login on.
        setUserId(String.valueOf(userInfo.getUserId()));
    }

    public static String getUserId() {
        return getString(USERID, "");
    }

    public static void setUserId(String userId) {
        putString(USERID, userId);
    }

    /**
     * The download records kept for one user.
     */
    public static DownLoadBean getDownLoad(String userId) {
        String json = getString(DOWNLOAD + userId, null);
        return json == null ? new DownLoadBean() : gson.fromJson(json, DownLoadBean.class);
    }

    public static void setDownLoad(String userId, DownLoadBean downLoadBean) {
        putString(DOWNLOAD + userId, gson.toJson(downLoadBean));
    }

    public static SearchBean getSearchBean() {
        String json = getString(SEARCH_HISTORY, null);
        return json == null ? new SearchBean() : gson.fromJson(json, SearchBean.class);
    }

    public static void setSearchBean(SearchBean searchBean) {
        putString(SEARCH_HISTORY, gson.toJson(searchBean));
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
