package com.crm.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照和选图的结果
 */
public class IntentConstants {
    /** 拍照保存的路径 */
    public static String PHOTO_URL;
    /** 从相册选了图片 */
    public static boolean PHOTO_FLAG = false;
    /** 从相册选的图片 */
    public static List<ImageItem> PHOTO_LIST = new ArrayList<ImageItem>();
}
