/*
 * Shows the user text: initView sets the title, reads the whole asset userText.txt through
 * readStream, decodes it as UTF-8 and puts it in the text view.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppTextActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context,AppTextActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.activity_app_text;
    }

    @Override
    protected void initView() {
        mTextTitle.setText(R.string.user_text);
        TextView textView = (TextView) findViewById(R.id.text);
        InputStream ip = null;
        // On IOException the stack trace is printed and the text view keeps whatever its layout
        // gave it.
        try {
            ip = getAssets().open("userText.txt");
            byte[] bytes = readStream(ip);
            String text = new String(bytes,"UTF-8");
            textView.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies the stream in reads of up to 1024 bytes until read returns -1; a 2500-byte asset, for
     * instance, may arrive as 1024, 1024 and 452 bytes. Both the buffer and inStream are closed
     * before the bytes are returned.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

}
