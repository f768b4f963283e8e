/*
 * Models a contact used both by the chat library, whose base class supplies username, and by tree
 * building, where annotations tag the fields that act as node id, parent id, label and other
 * attributes. equals and hashCode look only at username, so beans with the same username are equal
 * whatever their other fields hold. The parcel form carries only a subset: unread count, username,
 * avatar, nickname, phone, hx_username and company_name. After unparcelling, id, parent_id,
 * company_job, assessor_uid and the selection flag come back at their defaults.
 */
package com.crm.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.crm.app.nodeAnnotation.TreeAssessor_uid;
import com.crm.app.nodeAnnotation.TreeConpany_job;
import com.crm.app.nodeAnnotation.TreeHx_username;
import com.crm.app.nodeAnnotation.TreeNickName;
import com.crm.app.nodeAnnotation.TreeNodeId;
import com.crm.app.nodeAnnotation.TreeNodeLabel;
import com.crm.app.nodeAnnotation.TreeNodePid;
import com.crm.app.nodeAnnotation.TreePhone;
import com.crm.app.nodeAnnotation.Treeimages_head;
import com.easemob.chat.EMContact;

public class UserBean extends EMContact implements Parcelable {

	/**
	 * id pid name	是否选中
	 */

	@TreeNodePid
	private int parent_id = 0;
	/**
	 * The parent node id, which stays 0 unless it is set.
	 */
	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getCompany_job() {
		return company_job;
	}

	public void setCompany_job(String company_job) {
		this.company_job = company_job;
	}

	@TreeConpany_job
	private String company_job;// 职位




	/**
	 * The node id, which is 0 by default, like parent_id.
	 */
	@TreeNodeId
	private int id = 0;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	@TreeNodeLabel
	private String company_name;

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	@TreeNickName
	private String nickname;// 昵称


	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@TreeAssessor_uid
	private String assessor_uid;

	public String getAssessor_uid() {
		return assessor_uid;
	}

	public void setAssessor_uid(String assessor_uid) {
		this.assessor_uid = assessor_uid;
	}

	@TreeHx_username
	private String hx_username;

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}



	/**
	 * Selection state for the list or tree. It is neither parcelled nor compared in equals, so a
	 * bean rebuilt from a parcel is unselected.
	 */
	private boolean isselect = false;

	public boolean isselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	/**
	 * <p>
	 * TreeNodePid 表示此字段作为生成树的父节点ID
	 * </p>
	 * <p>
	 * TreeNodeId 表示此字段作为生成树的节点ID
	 * </p>
	 * <p>
	 * TreeNodeLabel 表示此字段作为生成树的节点文本显示
	 * </p>
	 */

	@TreePhone
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Treeimages_head
	private String images_head;

	public String getImages_head() {
		return images_head;
	}

	public void setImages_head(String images_head) {
		this.images_head = images_head;
	}

	@Override
	public String toString() {
		return "UserBean{" +
				"unreadMsgCount=" + unreadMsgCount +
				", images_head='" + images_head + '\'' +
				", phone='" + phone + '\'' +
				", hx_username='" + hx_username + '\'' +
				", assessor_uid='" + assessor_uid + '\'' +
				", nickname='" + nickname + '\'' +
				", company_name='" + company_name + '\'' +
				", parent_id=" + parent_id +
				", company_job='" + company_job + '\'' +
				", id=" + id +
				", isselect=" + isselect +
				'}';
	}

	public UserBean() {
	}


	public UserBean(String username,String nickname) {

		// username is the inherited contact field, which is what equals, hashCode and the parcel
		// use.
		this.username = username;
		this.nickname = nickname;
	}

	private int unreadMsgCount;

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	/**
	 * getAvatar and setAvatar use images_head, so they share one field with getImages_head and
	 * setImages_head.
	 */
	public String getAvatar() {
		return images_head;
	}

	public void setAvatar(String images_head) {
		this.images_head = images_head;
	}


	@Override
	public int hashCode() {
		// 17 times the username hash keeps this consistent with equals. A null username throws
		// NullPointerException here.
		return 17 * getUsername().hashCode();
	}



	@Override
	public boolean equals(Object o) {

		// Returns false for null or for any object that is not a UserBean. Otherwise it compares
		// usernames, which requires this bean's username to be non-null.
		return o == null || !(o instanceof UserBean) ? false
				: getUsername().equals(((UserBean) o).getUsername());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel exactly. A new field has
		// to be added at the same position in both, or later values shift into the wrong setters.
		dest.writeInt(unreadMsgCount);
		dest.writeString(username);
		dest.writeString(images_head);
		dest.writeString(nickname);
		dest.writeString(phone);
		dest.writeString(hx_username);
		dest.writeString(company_name);
	}

	public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
		public UserBean createFromParcel(Parcel in) {
			// Reads the values back in the same order writeToParcel wrote them, starting from a
			// default bean.
			UserBean user = new UserBean();
			user.setUnreadMsgCount(in.readInt());
			user.setUsername(in.readString());
			user.setImages_head(in.readString());
			user.setNickname(in.readString());
			user.setPhone(in.readString());
			user.setHx_username(in.readString());
			user.setCompany_name(in.readString());
			return user;
		}

		public UserBean[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new UserBean[size];
		}
	};
}
