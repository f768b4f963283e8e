package com.crm.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：extra "userId" 为对方的聊天用户名
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private List<EMMessage> messages = new ArrayList<>();
    private ListView chat_list;
    private EditText chat_input;
    private ChatAdapter adapter;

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
        adapter = new ChatAdapter();
        chat_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        messages.clear();
        messages.addAll(EMChatManager.getInstance().getConversation(userId).getAllMessages());
        adapter.notifyDataSetChanged();
        chat_list.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chat_send:
                String text = chat_input.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, userId));
                chat_input.setText("");
                loadMessages();
                break;
        }
    }

    private class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.chat_item, parent, false);
            }
            EMMessage msg = messages.get(position);
            // 自己发的消息靠右
            boolean mine = msg.getFrom() != null && msg.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            ((TextView) convertView.findViewById(R.id.chat_from)).setText(msg.getFrom());
            ((TextView) convertView.findViewById(R.id.chat_text)).setText(msg.getText());
            return convertView;
        }
    }
}
