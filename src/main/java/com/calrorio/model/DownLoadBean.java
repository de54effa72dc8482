/*
 * Wraps a map from string keys to AliyunDownloadMediaInfo entries; the map starts as an empty
 * HashMap, so getMap is non-null until replaced.
 */
package com.calrorio.model;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

import java.util.HashMap;
import java.util.Map;

public class DownLoadBean {
    private Map<String, AliyunDownloadMediaInfo> map =new HashMap<>();

    @Override
    public String toString() {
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
