// Stand-in for the IM SDK (io.rong.imkit.fragment): the list of the connected user's conversations, views built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A row per conversation, the most recently active first: the title (cached user or group name,
 * else the target id), the summary of the last message, and the unread count when there is one.
 * A tap on a row opens the chat as startPrivateChat / startGroupChat do. "暂无会话" when empty.
 */
public class ConversationListFragment extends Fragment {
    private ConversationAdapter adapter;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        adapter = new ConversationAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView);
        TextView emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().addObserver(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongContext.getInstance().removeObserver(refresher);
    }

    private void refresh() {
        adapter.conversations.clear();
        adapter.conversations.addAll(RongIMClient.getInstance().getConversationList());
        adapter.notifyDataSetChanged();
    }

    private static String titleOf(Conversation conversation) {
        String name;
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
            name = userInfo == null ? null : userInfo.getName();
        } else {
            Group group = RongContext.getInstance().getGroupInfoFromCache(conversation.getTargetId());
            name = group == null ? null : group.getName();
        }
        return name != null ? name : conversation.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summaryOf(Conversation conversation) {
        if (conversation.getLatestMessage() == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(conversation.getLatestMessage().getClass());
        return provider == null ? "[未知消息]" : provider.getContentSummary(conversation.getLatestMessage());
    }

    /**
     * A row: a horizontal LinearLayout of a vertical LinearLayout (title TextView, summary TextView)
     * and the unread count TextView (gone at 0). The row itself takes the tap.
     */
    private class ConversationAdapter extends BaseAdapter {
        private final Context context;
        final List<Conversation> conversations = new ArrayList<>();

        ConversationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(24, 16, 24, 16);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.addView(new TextView(context));
                texts.addView(new TextView(context));
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(new TextView(context));
            }
            final Conversation conversation = conversations.get(position);
            final String title = titleOf(conversation);
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(title);
            ((TextView) texts.getChildAt(1)).setText(summaryOf(conversation));
            TextView unreadView = (TextView) row.getChildAt(1);
            unreadView.setText(String.valueOf(conversation.getUnreadMessageCount()));
            unreadView.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            // Only a tap is handled. The real list also answers a long press with options, and
            // shows a portrait on each row, which this stub does not.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(context, conversation.getConversationType(), conversation.getTargetId(), title);
                }
            });
            return row;
        }
    }
}
