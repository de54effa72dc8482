/*
 * Wraps a map from string keys to AliyunDownloadMediaInfo entries, starting as an empty HashMap,
 * with the same shape as DownLoadBean.
 */
package com.calrorio.model;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

import java.util.HashMap;
import java.util.Map;

public class DownLoadComplentBean {
    private Map<String, AliyunDownloadMediaInfo> map =new HashMap<>();

    @Override
    public String toString() {
        // The printed label reads DownLoadBean, the same text that class prints.
        return "DownLoadBean{" +
                "map=" + map +
                '}';
    }

    public Map<String, AliyunDownloadMediaInfo> getMap() {
        return map;
    }

    /**
     * Replaces the map reference; passing null makes getMap return null afterward.
     */
    public void setMap(Map<String, AliyunDownloadMediaInfo> map) {
        this.map = map;
    }
}
