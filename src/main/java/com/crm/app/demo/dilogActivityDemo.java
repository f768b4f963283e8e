/*
 * Demonstrates the dialog builders of DialogHelp, with each of four buttons in the demo layout
 * opening a different kind of dialog. The activity looks up the buttons and makes itself their
 * shared click listener. onClick then switches on the clicked view's id to build the matching
 * dialog and show it. The message, confirm and select dialogs answer the user's choice with a
 * short toast, while the wait dialog only displays a progress message.
 */
package com.crm.app.demo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.crm.app.utils.DialogHelp;

public class dilogActivityDemo extends BaseActivity implements View.OnClickListener{

    private Button getWaitDialog;
    private Button getMessageDialog;
    private Button getSelectDialog;
    private Button getConfirmDialog;
    @Override
    protected void initView(Bundle savedInstanceState) {
        getWaitDialog = (Button) getView(R.id.getWaitDialog);
        getMessageDialog = (Button) getView(R.id.getMessageDialog);
        getSelectDialog = (Button) getView(R.id.getSelectDialog);
        getConfirmDialog = (Button) getView(R.id.getConfirmDialog);

        getConfirmDialog.setOnClickListener(this);
        getSelectDialog.setOnClickListener(this);
        getWaitDialog.setOnClickListener(this);
        getMessageDialog.setOnClickListener(this);
    }
    @Override
    protected int initcontentView() {
        return R.layout.demo_dilog;
    }

    @Override
    public void onClick(View view) {
        // Each case is wrapped in braces so that its local dialog variable stays scoped to that
        // case.
        switch (view.getId()){
            case R.id.getWaitDialog:{
                ProgressDialog waitDialog = DialogHelp.getWaitDialog(this, "登陆中...");
                waitDialog.show();
                break;
            }
            case R.id.getMessageDialog:{
                // DialogHelp returns a builder rather than a dialog, and show() on the builder
                // creates and displays it. The listener runs when the dialog's button is pressed.
                AlertDialog.Builder messageDialog = DialogHelp.getMessageDialog(this, " 1.2.3木头人！不許說話", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(dilogActivityDemo.this,"做什么",Toast.LENGTH_SHORT).show();
                    }
                });
                messageDialog.show();
                break;
            }
            case R.id.getConfirmDialog:{
                // The first listener handles the positive button and the second the negative one,
                // as the inline comments mark, and each shows a different toast.
                AlertDialog.Builder confirmDialog = DialogHelp.getConfirmDialog(this, "可以没有标题可以没有标题可以没有标题可以没有标题可以没有标题可以没有标题可以没有标题", new DialogInterface.OnClickListener() {
                    //点击确定
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(dilogActivityDemo.this,"SuperWomen？",Toast.LENGTH_SHORT).show();
                    }
                }, new DialogInterface.OnClickListener() {
                    //点击取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(dilogActivityDemo.this,"SuperWomen",Toast.LENGTH_SHORT).show();
                    }
                });
                confirmDialog.show();
                break;
            }
            case R.id.getSelectDialog:{
                String tile[] ={"删除","添加"};
                // The which argument passed to the listener is the index in tile of the chosen
                // item, 0 or 1 here. This listener ignores it and shows the same toast for both.
                AlertDialog.Builder selectDialog = DialogHelp.getSelectDialog(this, "可以没有标题！", tile, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(dilogActivityDemo.this,"S什么都没有做？",Toast.LENGTH_SHORT).show();
                    }
                });
                selectDialog.show();
                break;
            }
        }
    }
}
