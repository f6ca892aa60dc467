// Stand-in for the IM SDK (io.rong.imkit.widget.provider): an entry of the conversation screen's input bar.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private RongContext context;
    private Fragment currentFragment;
    private Conversation currentConversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /**
     * Called by the conversation screen that shows this entry.
     */
    public void onAttached(Fragment fragment, Conversation conversation) {
        this.currentFragment = fragment;
        this.currentConversation = conversation;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The conversation the entry was last shown in (type and target id).
     */
    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    /**
     * The result comes back to {@link #onActivityResult}.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        currentFragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * An entry of the panel behind the input bar's plus button.
     */
    public static abstract class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
