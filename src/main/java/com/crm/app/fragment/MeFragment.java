/*
 * Shows the signed-in user's profile page (nickname, phone, company and avatar) with actions to
 * change the avatar, change the password and log out. Views are looked up once in onCreateView.
 * onResume fills them from the chat SDK helper's user details each time the page comes back into
 * view. The phone number read there is kept in a field so the password screen can be started with
 * it. Logging out shows a progress dialog and calls the helper's logout; on the UI thread, it then
 * either clears the stored user data and returns to the login screen or reports a network error.
 */
package com.crm.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.LoginActivity;
import com.crm.app.activity.ModifyPasswordActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.utils.Camera;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.RoundAngleImageView;
import com.easemob.EMCallBack;
import com.squareup.picasso.Picasso;

public class MeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView nick;
    private TextView tv_phonenumber;
    private TextView tv_department;

    private RoundAngleImageView headimage;
    private RelativeLayout headLayout;
    private RelativeLayout rl_passwordmanagement;
    private TextView exit_login;
    private String phonenumber;
    private ProgressDialog mProgress;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs against this freshly inflated view, so the fields are ready before
        // onResume calls setMsg.
        view = inflater.inflate(R.layout.fragment_me, null);
        initView();
        return view;
    }

    private void initView() {

        nick = (TextView) view.findViewById(R.id.nick);
        tv_phonenumber = (TextView) view.findViewById(R.id.tv_phonenumber);
        tv_department = (TextView) view.findViewById(R.id.tv_department);
        headimage = (RoundAngleImageView) view.findViewById(R.id.headimage);
        headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
        exit_login = (TextView) view.findViewById(R.id.exit_login);
        exit_login.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.head_title)).setText(R.string.personcenter);
        ((LinearLayout) view.findViewById(R.id.back)).setVisibility(View.GONE);
        rl_passwordmanagement = (RelativeLayout) view.findViewById(R.id.rl_passwordmanagement);

        headLayout.setOnClickListener(this);
        rl_passwordmanagement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id selects among the three registered rows: avatar, password
        // management and logout.
        switch (view.getId()) {
            case R.id.headLayout:
                String[] tile = {"拍照", "选择照片"};
                AlertDialog.Builder builder = DialogHelp.getSelectDialog(getActivity(), "请您选择要进行的操作", tile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the chosen item in tile: 0 starts the camera and 1
                        // opens the album for a header picture.
                        if (which == 0) {
                            Camera.takePhoto(getActivity());
                        } else {
                            Camera.openHeaderAlbum(getActivity());
                        }
                    }
                });
                builder.show();
                break;

            case R.id.rl_passwordmanagement:
                Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
                // phonenumber is set by setMsg. If onResume has not run yet, it is still null and
                // the extra carries null.
                intent.putExtra("phonenumber", phonenumber);
                startActivity(intent);
                break;
            case R.id.exit_login:
                // The progress dialog stays up until logout answers; onSuccess and onError dismiss it.
                mProgress = ProgressDialog.show(getActivity(), "", "Loading...");
                mProgress.show();
                exitlogin();
                break;
        }
    }

    public void exitlogin() {
        // Logout completes through the callback. Both outcomes post their work with runOnUiThread
        // because they dismiss the dialog and touch views.
        HXSDKHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed and the user data cleared while the activity is
                        // still available. Only then is the activity finished and the login screen
                        // started, which removes this page from the back stack.
                        mProgress.dismiss();
                        GlobalApplication.getInstance().clearUserData(getActivity());
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });

            }

            // Progress updates are ignored, and the dialog keeps its fixed message.
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the user stays on this page and sees the No_network message,
                        // whatever the error code.
                        mProgress.dismiss();
                        ToastUtils.showToast(getActivity(), R.string.No_network);
                    }
                });
            }
        });
    }

    /**
     * Copies the user's fields into the views. It is called from onResume with the helper's
     * current details, so userbean must not be null and the views must already exist.
     */
    public void setMsg(UserBean userbean) {
        Log.d("User",userbean.toString());
        nick.setText(userbean.getNickname());
        phonenumber = userbean.getPhone();
        tv_phonenumber.setText(userbean.getPhone());
        // A null company name shows the fallback text, while an empty string is displayed as is.
        if (userbean.getCompany_name() != null) {
            tv_department.setText(userbean.getCompany_name());
        } else {
            tv_department.setText("未设置");
        }
        // A null or empty head image URL sets the default avatar as the background. Otherwise
        // Picasso loads the URL into the image, showing the default avatar while loading and if
        // loading fails.
        if (TextUtils.isEmpty(userbean.getImages_head())) {
            headimage.setBackgroundResource(R.drawable.default_avatar);
        } else {
            Picasso.with(getContext())
                    .load(userbean.getImages_head())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(headimage);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        setMsg(((HXSDKHelperModer) HXSDKHelper.getInstance()).getUserDetails());
    }

}
