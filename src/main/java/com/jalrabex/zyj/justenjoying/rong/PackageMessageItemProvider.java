/*
 * Draws red bag messages in a RongIM conversation and turns a tap on one into a local broadcast.
 * newView inflates the bubble layout and keeps the Context. bindView picks the bubble side by
 * message direction and shows the bag's name. onItemClick later uses the kept Context to send the
 * broadcast, so a tap needs newView to have run first.
 */
package com.jalrabex.zyj.justenjoying.rong;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.zyj.justenjoying.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for PackageMessage, with the portrait shown, no progress indicator and
 * the bubble not centered.
 */
@ProviderTag(messageContent = PackageMessage.class, showProgress = false, showPortrait = true, centerInHorizontal = false)
public class PackageMessageItemProvider extends IContainerItemProvider.MessageProvider<PackageMessage> {
    /**
     * Set in newView and read by onItemClick to reach the LocalBroadcastManager.
     */
    private Context mContext;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        return View.inflate(context, R.layout.package_layout,null);
    }

    @Override
    public void bindView(View convertView, int positon, PackageMessage content, UIMessage message) {
        TextView tips = ((TextView) convertView.findViewById(R.id.package_tips_tv));
        LinearLayout rootRL = ((LinearLayout) convertView.findViewById(R.id.package_ll));
        //这里需要设置气泡的背景
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            rootRL.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            rootRL.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // The tip text comes from the content held by the UIMessage, cast to PackageMessage,
        // rather than from the content parameter.
        PackageMessage packageMessage = (PackageMessage) message.getContent();
        tips.setText(packageMessage.getName());


    }

    @Override
    public Spannable getContentSummary(PackageMessage t) {
        // The conversation list shows this fixed label for every red bag, whatever its fields
        // hold.
        return new SpannableString("[红包]");
    }

    @Override
    public void onItemClick(View view, int i, PackageMessage packageMessage, UIMessage uiMessage) {
        // Private chats and group chats use different actions, and other conversation types send
        // nothing. Both actions carry the message as "object" and carry "is_me", which is true
        // when the current user sent it.
        if (uiMessage.getConversationType()== Conversation.ConversationType.PRIVATE){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_p2p_click_red_bag_msg").putExtra("object", packageMessage).putExtra("is_me",uiMessage.getMessageDirection()==Message.MessageDirection.SEND));
        }else if (uiMessage.getConversationType()== Conversation.ConversationType.GROUP){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_group_click_red_bag_msg").putExtra("object", packageMessage).putExtra("is_me",uiMessage.getMessageDirection()==Message.MessageDirection.SEND));
        }
    }

    @Override
    public void onItemLongClick(View view, int i, PackageMessage packageMessage, UIMessage uiMessage) {

    }
}
