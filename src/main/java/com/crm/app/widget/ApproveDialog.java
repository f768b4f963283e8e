/*
 * Shows a two-button approval dialog and forwards each press to the AFListener passed to the
 * constructor. The add button leaves the dialog showing, while the finish button calls back and
 * then dismisses it.
 */
package com.crm.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.crm.app.R;

/**
 * 同意审批的弹窗：“添加下一审批人”回调 ADD_AP，弹窗留着，选好人回来再点“完成审批”；
 * “完成审批”回调 FINISH_AP 并关闭。审批意见用“回复”填写，两个回调都传空串。
 */
public class ApproveDialog extends Dialog implements View.OnClickListener {
    /**
     * This is called in onClick without a null check, so the constructor must receive a non-null
     * listener.
     */
    private AFListener afListener;

    public ApproveDialog(Context context, int themeResId, AFListener afListener) {
        super(context, themeResId);
        this.afListener = afListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_approve_dialog);
        // Click listeners can only be set after setContentView, because the buttons do not exist
        // before the layout is inflated.
        findViewById(R.id.approve_add).setOnClickListener(this);
        findViewById(R.id.approve_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approve_add:
                afListener.ADD_AP("");
                break;
            case R.id.approve_finish:
                afListener.FINISH_AP("");
                // The dialog is dismissed after the callback, so the listener still runs while the
                // dialog is on screen.
                dismiss();
                break;
        }
    }

    public interface AFListener {
        void FINISH_AP(String info);

        void ADD_AP(String contact);
    }
}
