// Stand-in for the IM SDK (io.rong.imkit.widget.provider): draws location messages as the place's name.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        ((TextView) v).setText("[位置] " + content.getPoi());
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString("[位置]");
    }

    /**
     * A tap does nothing here; the real provider opens the place on a map.
     */
    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, LocationMessage content, UIMessage message) {
    }
}
