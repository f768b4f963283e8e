/*
 * Shows a themed dialog with a text field and two buttons. The confirm button reads the typed
 * text, passes it to the CCListener given at construction and dismisses. The cancel button only
 * dismisses and never calls the listener.
 */
package com.crm.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crm.app.R;

public class ReplyDialog extends Dialog implements View.OnClickListener {
    private TextView reply_no,reply_yes;
    private EditText reply_ed;
    private String info = "";
    private CCListener ccListener;
    public ReplyDialog(Context context,int themeResId,CCListener ccListener) {
        super(context, themeResId);
        this.ccListener = ccListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply);
        reply_ed = (EditText)findViewById(R.id.reply_ed);
        reply_no = (TextView)findViewById(R.id.reply_no);
        reply_yes = (TextView)findViewById(R.id.reply_yes);
        reply_yes.setOnClickListener(this);
        reply_no.setOnClickListener(this);
        // info is empty until a confirm tap stores the typed reply, so the field starts blank when
        // the views are first built.
        reply_ed.setText(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reply_no:
                ReplyDialog.this.dismiss();
                break;
            case R.id.reply_yes:
                info = reply_ed.getText().toString();
                // The listener runs before dismiss, so the dialog is still showing while it
                // handles the reply.
                ccListener.confirm(info);
                ReplyDialog.this.dismiss();
                break;
        }
    }

    public interface CCListener{
        void confirm(String reply);
    }
}
