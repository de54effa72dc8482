package com.telmelin.fragment.home.bean;

/**
 * 首页轮播图
 */
public class HomeBannerBean {

    /**
     * "course", "article" or "link": ext is then a course id, an article id or a URL.
     */
    private String type = "";
    private String ext = "";
    private String title = "";
    private String thumb = "";

    public String getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
