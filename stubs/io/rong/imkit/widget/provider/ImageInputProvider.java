// Stand-in for the IM SDK (io.rong.imkit.widget.provider): the input extension that sends a picked picture.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_PICK_IMAGE = 0x51;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    /**
     * Asks the system for a picture; the one picked is sent as an image message.
     */
    @Override
    public void onPluginClick(View view) {
        // The stub uses the system content picker and sends a single picture. The real provider
        // opens the kit's own picture selector.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Conversation conversation = getCurrentConversation();
            RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), ImageMessage.obtain(data.getData()), null, null, null, null);
        }
    }
}
