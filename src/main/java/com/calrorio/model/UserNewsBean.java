package com.calrorio.model;

import java.io.Serializable;

public class UserNewsBean implements Serializable {

    private String type;
    private String createTime;
    private String objectId;

    public void setType(String type) {
        this.type = type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectData(ObjectData objectData) {
        this.objectData = objectData;
    }

    public void setSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getObjectId() {
        return objectId;
    }

    public ObjectData getObjectData() {
        return objectData;
    }

    public SourceData getSourceData() {
        return sourceData;
    }

    private ObjectData objectData;
    private SourceData sourceData;


    @Override
    public String toString() {
        return "UserNewsBean{" +
                "type='" + type + '\'' +
                ", createTime='" + createTime + '\'' +
                ", objectId='" + objectId + '\'' +
                ", objectData=" + objectData +
                ", sourceData=" + sourceData +
                '}';
    }
}
