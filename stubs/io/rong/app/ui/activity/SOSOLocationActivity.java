// Stand-in for the IM SDK's sample app helpers (io.rong.app.ui.activity): the location picker, without a map.
package io.rong.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * The place is typed instead of picked on a map; 发送位置 hands it to the saved location callback
 * and closes the screen.
 */
public class SOSOLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setText("选择位置");
        root.addView(textView);
        final EditText editPlace = new EditText(this);
        editPlace.setHint("地点名称");
        root.addView(editPlace);
        Button button = new Button(this);
        button.setText("发送位置");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.LocationProvider.LocationCallback callback = DemoContext.getInstance().getLastLocationCallback();
                DemoContext.getInstance().setLastLocationCallback(null);
                callback.onSuccess(LocationMessage.obtain(editPlace.getText().toString()));
                finish();
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
