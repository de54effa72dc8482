package com.calrorio.model;

import java.io.Serializable;

/**
 * Where a news item came from: type ("course" or other) and title.
 */
public class SourceData implements Serializable {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SourceData{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
