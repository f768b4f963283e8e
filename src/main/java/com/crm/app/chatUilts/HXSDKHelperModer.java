/*
 * Extends the chat SDK helper with in-memory caches for contacts, client details, a UserBean list
 * and robots. Each cache is filled from the DemoHXSDKModel the first time its getter runs. Setters
 * replace a cache outright. The save methods write both to the cache and to the model, so readers
 * of the cache see new entries without a reload. Every model access goes through getModel.
 */
package com.crm.app.chatUilts;

import android.content.Context;

import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.bean.RobotUserBean;
import com.crm.app.bean.UserBean;
import com.crm.app.utils.TextUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HXSDKHelperModer extends HXSDKHelper {
    private Map<String, ClientDetailsBean> ClientDetailsList;
    private Map<String,UserBean> contactList;
    private List<UserBean> frameworklist;
    private Map<String, RobotUserBean> robotList;
	protected  HXSDKModel hxModel = null;
	/**
	 * 获取内容存储的model
	 */
	@Override
	protected HXSDKModel createModel() {
		// The cast in getModel relies on this returning a DemoHXSDKModel.
		return new DemoHXSDKModel(appContext);
	}

	/**
	 * 初始化
	 */
	@Override
	public synchronized boolean onInit(Context context) {
		return super.onInit(context);
	}



	@Override
	public DemoHXSDKModel getModel() {
		// Reads hxModel through super, so the value returned is the base class's field, not the
		// hxModel field declared in this class.
		return (DemoHXSDKModel) super.hxModel;
	}
	
	public Map<String, RobotUserBean> getRobotList() {
		// Loads from the model only when a user id is present and nothing is cached yet; with no
		// id it returns whatever is cached, which may be null.
		if(getHXId() != null&&robotList == null){
			robotList = getModel().getRobotList();
		}
		return robotList;
	}
	
	public void setRobotList(Map<String, RobotUserBean> robotList) {
		this.robotList = robotList;
	}

    public void setClientDetailsList(Map<String,ClientDetailsBean> ClientDetailsList){
        this.ClientDetailsList = ClientDetailsList;
    }
    /**
     * Same steps as saveContact: the user goes into the cached contact map under its username,
     * then into the model.
     */
    public void saveClientDetails(UserBean user){
        getContactList().put(user.getUsername(),user);
        getModel().saveContact(user);
    }
    /**
     * 获取客户详情列表
     */
    public Map<String,ClientDetailsBean> getClientDetailsList() {
        // Loaded once; after that the cached map is returned even if the model changes, until
        // setClientDetailsList replaces it.
        if (ClientDetailsList == null) {
            ClientDetailsList = getModel().getClientDetailsList();
        }
        return ClientDetailsList;
    }

    public void setContactList(Map<String,UserBean> contactList){
        this.contactList = contactList;
    }
    public void setframeworklist(List<UserBean> frameworklist){
        this.frameworklist = frameworklist;
    }

    public void saveContact(UserBean user){
        getContactList().put(user.getUsername(),user);
        getModel().saveContact(user);
    }

    public Map<String,UserBean> getContactList(){
    	// The model is read only on the first call; later calls return the same map that
    	// saveContact adds to.
    	if(contactList == null){
    		contactList = getModel().getContactList();
    	}
        return contactList;
    }

    public List<UserBean> getframeworklist(){
    	// Unlike the other caches, an empty list also counts as missing, so an empty result is
    	// fetched from the model again on every call.
    	if(frameworklist == null || frameworklist.size() == 0){
    		frameworklist = getModel().getframeworklist();
    	}
        return frameworklist;
    }

    public UserBean getFrameworkUserbean(String usernmae) {
        Iterator<UserBean> iterator = getframeworklist().iterator();
        UserBean bean;
        while (iterator.hasNext()) {
            bean = iterator.next();
            // Beans with an empty hx username are skipped; the first exact match wins, and null is
            // returned when nothing matches.
            if (!TextUtil.isEmpty(bean.getHx_username()) && bean.getHx_username().equals(usernmae)) {
                return bean;
            }
        }
        return null;

    }

    public void saveUserDetails( UserBean user){
        // The user-detail methods bypass the caches and go straight to the model.
        getModel().saveUserDetails(user);

    }
    public UserBean getUserDetails(){

        return getModel().getUserDetails();

    }
}
