// Stand-in for the IM SDK (io.rong.imkit.fragment): the conversation screen, its views built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the conversation from the activity's URI (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..).
 * A list of the messages, each row drawn by the template registered for its content; below it an
 * input bar (text, 发送, +) and the panel of input extensions the plus button shows. While shown,
 * the conversation counts as read.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageAdapter adapter;
    private EditText editText;
    private LinearLayout pluginLayout;
    private InputProvider.ExtendProvider[] providers;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        Context context = getActivity();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("输入消息");
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(sendButton);
        Button plusButton = new Button(context);
        plusButton.setText("+");
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginLayout.setVisibility(pluginLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        inputBar.addView(plusButton);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pluginLayout = new LinearLayout(context);
        pluginLayout.setOrientation(LinearLayout.HORIZONTAL);
        pluginLayout.setVisibility(View.GONE);
        providers = RongContext.getInstance().getExtendProviders(conversationType);
        if (providers != null) {
            for (final InputProvider.ExtendProvider provider : providers) {
                provider.onAttached(this, new Conversation(conversationType, targetId));
                TextView item = new TextView(context);
                item.setText(provider.obtainPluginTitle(context));
                item.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(context), null, null);
                item.setGravity(Gravity.CENTER);
                item.setPadding(24, 16, 24, 16);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pluginLayout.setVisibility(View.GONE);
                        provider.onPluginClick(v);
                    }
                });
                pluginLayout.addView(item);
            }
        }
        root.addView(pluginLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().setOpenConversation(conversationType, targetId);
        RongContext.getInstance().addObserver(refresher);
        // Marking the conversation read also redraws the list through the observer.
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
    }

    @Override
    public void onPause() {
        super.onPause();
        RongContext.getInstance().setOpenConversation(null, null);
        RongContext.getInstance().removeObserver(refresher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (providers != null) {
            for (InputProvider.ExtendProvider provider : providers) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        editText.setText("");
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, null, null);
    }

    private void refresh() {
        adapter.messages.clear();
        // Every redraw reloads the whole conversation from the client, while the real fragment
        // loads history in pages as the user scrolls up.
        for (Message message : RongIMClient.getInstance().getMessages(conversationType, targetId)) {
            adapter.messages.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * A row: a vertical LinearLayout holding the sender's name (a TextView; a tap is the portrait
     * click) and the template's view (a tap is the message click). Rows sit right for messages
     * sent, left for messages received. Content without a template shows "[未知消息]".
     */
    private class MessageAdapter extends BaseAdapter {
        private final Context context;
        private final List<IContainerItemProvider.MessageProvider> templates;
        final List<UIMessage> messages = new ArrayList<>();

        MessageAdapter(Context context) {
            this.context = context;
            this.templates = RongContext.getInstance().getMessageTemplates();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return templates.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            IContainerItemProvider.MessageProvider provider = templateOf(messages.get(position));
            return provider == null ? templates.size() : templates.indexOf(provider);
        }

        private IContainerItemProvider.MessageProvider templateOf(UIMessage message) {
            return message.getContent() == null ? null : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UIMessage message = messages.get(position);
            final IContainerItemProvider.MessageProvider provider = templateOf(message);
            final RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(16, 8, 16, 8);
                row.addView(new TextView(context));
                row.addView(provider == null ? new TextView(context) : provider.newView(context, row));
            }
            TextView nameView = (TextView) row.getChildAt(0);
            View contentView = row.getChildAt(1);
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.centerInHorizontal()) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                row.setGravity(Gravity.RIGHT);
            } else {
                row.setGravity(Gravity.LEFT);
            }

            nameView.setVisibility(tag == null || tag.showPortrait() ? View.VISIBLE : View.GONE);
            UserInfo cached = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
            final UserInfo userInfo = cached != null ? cached : new UserInfo(message.getSenderUserId(), null, null);
            nameView.setText(userInfo.getName() != null ? userInfo.getName() : userInfo.getUserId());
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserPortraitClick(context, message.getConversationType(), userInfo);
                    }
                }
            });
            nameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onUserPortraitLongClick(context, message.getConversationType(), userInfo);
                }
            });

            if (provider == null) {
                ((TextView) contentView).setText("[未知消息]");
                return row;
            }
            provider.bindView(contentView, position, message);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || !listener.onMessageClick(context, v, message)) {
                        provider.onItemClick(v, position, message.getContent(), message);
                    }
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener == null || !listener.onMessageLongClick(context, v, message)) {
                        provider.onItemLongClick(v, position, message.getContent(), message);
                    }
                    return true;
                }
            });
            return row;
        }
    }
}
