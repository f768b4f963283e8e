/*
 * Thin access layer for stored client details: the constructor initialises the shared DBManager
 * with a context, and each method passes straight through to that singleton. Its column-name
 * constants are also used by DbOpenHelper to build the clientdetails table, so renaming one
 * changes the schema.
 */
package com.crm.app.chatUilts.chatDb;

import android.content.Context;

import com.crm.app.bean.ClientDetailsBean;

import java.util.List;
import java.util.Map;

public class ClientDetailsDao {
    public static final String TABLENAME = "clientdetails";
    public static final String  SHOPADDRESS= "shopaddress";
    public static final String SHOPNAME = "shopname";
    public static final String REGISTERSTATE = "registerstate";
    public static final String SHOPBOSSNAME = "shopbossname";
    public static final String SHOPCOMMENT = "shopcomment";
    public static final String SHOPBOSSPHONE = "shopbossphone";

    public ClientDetailsDao(Context context) {
        // Must run before the methods below, which all use the same DBManager instance.
        DBManager.getInstance().onInit(context);
    }

/**
 * 保存客户详情列表
 */
    public void saveClientdetailsList(List<ClientDetailsBean> clientDetailsList){
        // Saves a whole list in one call, as opposed to saveClientdetails, which saves a single
        // bean.
        DBManager.getInstance().saveClientandDetailsList(clientDetailsList);
    }

    public void saveClientdetails(ClientDetailsBean bean){
        DBManager.getInstance().saveClientDetails(bean);
    }
    /**
     * 获取客户详情列表
     */
    public Map<String, ClientDetailsBean> getClientdetailsList() {

        return DBManager.getInstance().getClientDetailsList();
    }
}
