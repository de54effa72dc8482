/*
 * Holds an image's file name and full address as two strings with plain accessors.
 */
package com.calrorio.model;

public class ImageAddress {

    /**
     * fullName : 图片完整访问地址
     * fileName : attachment/20170924110630kbc23g9e.png
     */

    private String filename;
    /**
     * The fields are spelled filename and fullname, while the accessors and toString labels use
     * FileName and FullName; a rename must keep both spellings in step.
     */
    private String fullname;

    public String getFileName() {
        return filename;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "ImageAddress{" +
                "fullName='" + fullname + '\'' +
                ", fileName='" + filename + '\'' +
                '}';
    }

    public String getFullName() {
        return fullname;
    }

    public void setFullName(String fullname) {
        this.fullname = fullname;
    }

}
