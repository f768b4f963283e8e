/*
 * Screen that only supplies the activity_approver_pass layout. Its view setup and click handling
 * are empty, and initData defers to BaseLeaveActivity.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.view.View;

import com.crm.app.R;
import com.crm.app.base.BaseLeaveActivity;

public class ApproverPassActivity extends BaseLeaveActivity implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_approver_pass;
    }

    @Override
    public void onClick(View v) {
    }
}
