/*
 * Finds a user in the organisation framework held by the chat helper singleton, and shows avatars
 * through Picasso with a placeholder drawable when no address is given.
 */
package com.crm.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.crm.app.R;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.squareup.picasso.Picasso;

/**
 * 用户资料和头像
 */
public class UserUitls {

    /**
     * 按环信用户名在组织架构中查找用户
     */
    public static UserBean getUserInfo(String hxUsername) {
        // The singleton is cast to HXSDKHelperModer, so a helper instance of another type fails
        // here with a ClassCastException.
        return ((HXSDKHelperModer) HXSDKHelper.getInstance()).getFrameworkUserbean(hxUsername);
    }

    /**
     * 显示用户头像，没有头像时显示默认头像
     */
    public static void setUserAvatar(Context context, UserBean user, ImageView imageView) {
        // user must be non-null because its avatar is read without a check.
        setUserAvatar(context, user.getAvatar(), imageView);
    }

    /**
     * 显示头像，没有地址时显示默认头像
     */
    public static void setUserAvatar(Context context, String url, ImageView imageView) {
        // An empty address is turned into null, so Picasso skips the request and only sets the
        // placeholder instead of being handed an empty path.
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(R.drawable.default_avatar).into(imageView);
    }

    /**
     * 按指定大小显示用户头像，没有头像时显示 defaultResId
     */
    public static void setUserAvatar(Context context, UserBean user, ImageView imageView, int defaultResId, int width, int height) {
        String url = user.getAvatar();
        // Picasso's centerCrop needs a target size, so resize has to come first in this chain.
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(defaultResId).resize(width, height).centerCrop().into(imageView);
    }
}
