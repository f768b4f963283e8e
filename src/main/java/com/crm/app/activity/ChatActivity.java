/*
 * Shows a one-to-one chat with the user named by the "userId" extra and sends text messages
 * through the Easemob chat manager. initView builds an adapter that starts empty. Each onResume
 * and each send reload the whole conversation from the chat manager into the adapter and scroll to
 * the end, so the list is rebuilt from the conversation rather than appended to.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;

/**
 * 单聊：extra "userId" 为对方的聊天用户名
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chat username of the other side, also used as the screen title and as the key for fetching
     * the conversation.
     */
    private String userId;
    private ListView chat_list;
    private EditText chat_input;
    private BaseListAdapter<EMMessage> adapter;

    @Override
    protected int initcontentView() {
        return R.layout.chat_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        ((TextView) getView(R.id.head_title)).setText(userId);
        getView(R.id.back).setOnClickListener(this);
        getView(R.id.chat_send).setOnClickListener(this);
        chat_input = (EditText) getView(R.id.chat_input);
        chat_list = (ListView) getView(R.id.chat_list);
        // Starts with an empty list; rows arrive through loadMessages in onResume, which runs
        // after onCreate has built this adapter.
        adapter = new BaseListAdapter<EMMessage>(this, new ArrayList<EMMessage>(), R.layout.chat_item) {
            // Own messages are those whose sender equals the logged-in user; a null sender counts
            // as the other side and is laid out on the left.
            @Override
            public void convert(ViewHolder helper, EMMessage msg, int position) {
                // 自己发的消息靠右
                boolean mine = msg.getFrom() != null && msg.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
                ((LinearLayout) helper.getConvertView()).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
                helper.setText(R.id.chat_from, msg.getFrom()).setText(R.id.chat_text, msg.getText());
            }
        };
        chat_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        // setData copies the returned list, so messages that arrive later only show after the next
        // call here.
        adapter.setData(EMChatManager.getInstance().getConversation(userId).getAllMessages());
        // Scrolls to the newest message, which is the last row.
        chat_list.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chat_send:
                // Input is trimmed, so whitespace-only text sends nothing and the field is left as
                // it is.
                String text = chat_input.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, userId));
                // The field is cleared only after the send call, and the list then reloads so the
                // new message appears at the bottom.
                chat_input.setText("");
                loadMessages();
                break;
        }
    }
}
