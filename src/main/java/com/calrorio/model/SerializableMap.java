package com.calrorio.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps the third-party login result ("openid", "accessToken", "iconurl", "name") so it can travel
 * in a Bundle.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
