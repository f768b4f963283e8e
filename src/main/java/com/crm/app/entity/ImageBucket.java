/*
 * Holds one photo album folder: its name, image count, image items and selection flag.
 */
package com.crm.app.entity;

import java.util.List;

/**
 * 相册文件夹类
 *
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
}
