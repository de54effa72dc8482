/*
 * Serializable pair of an area id and a name, both strings stored exactly as given with no checks.
 */
package com.calrorio.model;

import java.io.Serializable;

public class AreaBean implements Serializable{
    private String areaId;
    private String name;

    public String getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The printed label reads AreaBeans, with a trailing s, so look for that text in log output.
     */
    @Override
    public String toString() {
        return "AreaBeans{" +
                "areaId='" + areaId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
