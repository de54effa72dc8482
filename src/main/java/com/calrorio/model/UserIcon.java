package com.calrorio.model;

public class UserIcon {
    private String fullName;
    private String fileName;

    public String getFullName() {
        return fullName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "UserIcon{" +
                "fullName='" + fullName + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
