/*
 * Messages screen: a fixed row at the top opens the announcement screen, and a list below it shows
 * chat conversations, newest last message first; tapping a row opens the chat with that user.
 * onCreateView builds the views and the adapter. refresh then reads every conversation from the
 * chat SDK, sorts them and hands them to the adapter. It runs on each resume and whenever the
 * fragment is shown again.
 */
package com.crm.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.AnnouncementActivity;
import com.crm.app.activity.ChatActivity;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 消息：顶上一行进公告；下面是会话列表，最近的在前，点击进入聊天
 */
public class MessageFragment extends Fragment {
    /**
     * Month-day hour:minute without a year, for example 03-07 14:05.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Stays null until onCreateView runs; refresh checks this so an early call does nothing.
     */
    private BaseListAdapter<EMConversation> adapter;

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        ((TextView) view.findViewById(R.id.head_title)).setText("消息");
        // INVISIBLE rather than GONE, so the back button keeps its space and the title stays where
        // it would be.
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.message_announcement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AnnouncementActivity.class));
            }
        });
        ListView list = (ListView) view.findViewById(R.id.message_list);
        // The ListView shows the empty view in place of the list while the adapter holds no
        // conversations.
        list.setEmptyView(view.findViewById(R.id.message_empty));
        adapter = new BaseListAdapter<EMConversation>(getActivity(), new ArrayList<EMConversation>(), R.layout.message_item) {
            @Override
            public void convert(ViewHolder helper, EMConversation c, int position) {
                // Both the preview text and the time come from the conversation's last message.
                EMMessage last = c.getLastMessage();
                helper.setText(R.id.message_name, c.getUserName())
                        .setText(R.id.message_text, last.getText())
                        .setText(R.id.message_time, format.format(new Date(last.getMsgTime())));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The conversation's user name is passed under the key "userId", which is the
                // extra ChatActivity receives.
                intent.putExtra("userId", adapter.getItem(position).getUserName());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so messages that arrived while another screen was in front
        // appear on return.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment does not call onResume, so the list is also reloaded when
        // the fragment becomes visible again.
        if (!hidden) {
            refresh();
        }
    }

    /** 重新读取会话列表（界面未建好时不做） */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Copies the SDK's values into a new list, so sorting never reorders the SDK's own
        // collection.
        List<EMConversation> conversations = new ArrayList<>(EMChatManager.getInstance().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // b is compared before a, which gives descending order: a conversation last active
                // at 2000 ms sorts before one at 1000 ms.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.setData(conversations);
    }
}
