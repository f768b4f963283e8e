/*
 * Pairs a local image path with the id the image gets after upload.
 */
package com.crm.app.entity;

/**
 * 图片：本地路径和上传后的文件 id
 */
public class ImageItem {
    /**
     * The fields are public as well as reachable through the accessors; both routes change the
     * same value.
     */
    public String imageId;
    public String sourcePath;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
