/*
 * Static state shared between screens: the chosen people and approver, images to view or already
 * uploaded, the sign-in and refresh flags, the chosen customer and visit time, and the leave-day
 * figures. Every field is public, static and mutable, so any screen can read or overwrite any
 * value at any time, and a value stays until someone changes it.
 */
package com.crm.app.entity;

import com.crm.app.interfacs.MerchantListener;
import com.crm.app.nodeAnnotation.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面之间共享的数据
 */
public class OverallData {
    /** 选中的人员 */
    public static List<Node> Users = new ArrayList<Node>();
    /** 选中的审批人 */
    public static String uid;
    public static String name;
    /** 查看的图片 */
    public static List<WSS.Img> imgs = new ArrayList<WSS.Img>();
    /** 返回时是否刷新 */
    public static boolean refresh = false;
    /** 是否已签到 */
    public static boolean issign = false;
    public static MerchantListener merchantListener;
    /** 选中的客户名 */
    public static String nickname;
    /** 拜访时间 */
    public static String map_time;
    /** 已上传的图片 */
    public static List<ImageItem> uploads = new ArrayList<ImageItem>();
    /** 请假天数 */
    public static double day_count = 0;
    /** 开始、结束是上午(0)还是下午(1) */
    public static int start_half = 0;
    /**
     * Uses the same encoding as start_half, 0 for morning and 1 for afternoon, but for the end
     * day.
     */
    public static int end_half = 0;
}
