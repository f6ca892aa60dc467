// Stand-in for the IM SDK (io.rong.imkit.widget.provider): the input extension that sends a place.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {

    public LocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "位置";
    }

    /**
     * Hands over to the app's location provider; the place it answers with is sent to this
     * conversation.
     */
    @Override
    public void onPluginClick(View view) {
        final Conversation conversation = getCurrentConversation();
        getContext().getLocationProvider().onStartLocation(view.getContext(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), message, null, null, null, null);
            }
        });
    }
}
