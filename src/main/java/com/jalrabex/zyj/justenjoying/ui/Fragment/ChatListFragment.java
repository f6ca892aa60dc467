/*
 * Shows the IM kit's conversation list as the content of the chat tab. init adds the list as a
 * child fragment only when none with the tag exists yet, and every other hook the base fragment
 * asks for is left empty or answered with null.
 */
package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.base.BaseFragment;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * MainActivity's chat tab. It shows the IM kit's conversation list, added once as a child
 * fragment into layoutConversationList; tapping a conversation opens the chat through the kit.
 */
public class ChatListFragment extends BaseFragment {
    /**
     * The list is added under this tag and looked up by it; if the two ever differ, each init
     * would stack another list over the first one.
     */
    private static final String TAG_LIST = "conversation_list";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    protected void init() {
        // The child manager keeps the list across view re-creation, so it is added only when it is
        // not there yet.
        if (getChildFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.layoutConversationList, new ConversationListFragment(), TAG_LIST)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The list loads itself from the IM kit, so there is nothing to request here.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        // All three hooks return null: this tab supplies no receiver, handler or intent filter of
        // its own.
        return null;
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }
}
