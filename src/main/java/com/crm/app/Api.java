/*
 * Holds the server endpoint URLs, each built by appending a path to urlhead. urlhead comes from
 * the system property crm.urlhead, with a built-in default, and each constant is concatenated once
 * when the class initializes.
 */
package com.crm.app;

public class Api {
    /**
     * The base must end with a slash, because each path is appended to it directly. The constants
     * below are computed at class initialization, so reassigning this public field afterwards
     * leaves them unchanged; the property has to be set before the class is first used.
     */
    public static String urlhead=System.getProperty("crm.urlhead", "https://api.crmservice.example/");
    public final static String CRYPTONYM = urlhead+"user/cryptonym";

    public final static String LOGIN = urlhead+"user/login";//登录接口

    public final static String SECURITYCODE = urlhead+"code/send";

    public final static String RESETPWD = urlhead+"user/reset";
    public final static String FRIDENDLIST = urlhead+"chat/friendlist";
    public final static String PHONE_LIST = urlhead+"phone/list";
    public final static String FRIENDITEMADD = urlhead+"phone/add";
    public final static String PERSION_CENTER = urlhead+"center/item";
    public final static String PERSION_SET = urlhead+"center/set";
    public final static String MESSAGES_LIST = urlhead+"message/list";
    public final static String UPLOAD = urlhead+"upload";

    //考勤记录
    public final static String VISIT_ADD =urlhead+"visit/add";
    public final static String VISIT_LIST =urlhead+"visit/list";
    /**
     * Resolves to the same URL as UPLOAD.
     */
    public final static String VISIT_UPLOAD =urlhead+"upload";
    public final static String USERTASK_ADD =urlhead+"usertask/add";
    public final static String USERTASK_LIST =urlhead+"usertask/list";

    public final static String LEAVE_ADD =urlhead+"leave/add";
    public final static String LEAVE_LIST=urlhead+"leave/list";

    public final static String CUSTOMER_ADDRESS=urlhead+"customer/address";
    public final static String CUSTOMER_LIST=urlhead+"customer/list";
    public final static String CUSTOMER_ITEM=urlhead+"customer/item";
    public final static String CUSTOMER_ADD=urlhead+"customer/add";
    public final static String LEAVE_ITEM=urlhead+"leave/item";
    public final static String LEAVE_CHECK=urlhead+"leave/check";
    public final static String AGENT_AGENT=urlhead+"agent/agent";
    public final static String AGENT_GOODS=urlhead+"agent/goods";

    /**
     * Resolves to the same URL as PERSION_SET.
     */
    public final static String CENTER_SET=urlhead+"center/set";
    public final static String CUSTOMER_ORDERLIST=urlhead+"customer/orderlist";
    public final static String CUSTOMER_ORDERITEM=urlhead+"customer/orderitem";
    public final static String VERSION=urlhead+"user/version";

    //完成任务
    public final static String USERTASK_FINISH =urlhead+"usertask/finish";


    public final static String PHONE_USER= urlhead + "phone/user";

    public final static String AGENT_GOODSUPDATE= urlhead + "agent/goodsupdate";
}
