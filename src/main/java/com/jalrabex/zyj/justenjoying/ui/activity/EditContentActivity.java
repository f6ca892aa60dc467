/*
 * Collects a line of text and returns it to the caller. The title comes from the "title" extra,
 * and the confirm button returns the text as the "content" extra with RESULT_OK. While the field
 * is empty, confirm shows the field's hint instead.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class EditContentActivity extends BaseActivity {

    @Bind(R.id.editContent)
    EditText editContent;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_edit_content;
    }

    @Override
    protected void initView() {
        mTextTitle.setText(getIntent().getStringExtra("title"));
        mTextTitleRight.setText(R.string.sure);
        mTextTitleRight.setVisibility(View.VISIBLE);
        mViewTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewTitleRight:
                // Empty input keeps the screen open and shows the hint as the prompt, so the
                // layout must give the field a hint.
                if (TextUtils.isEmpty(editContent.getText())) {
                    notice(editContent.getHint().toString());
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("content", editContent.getText().toString()));
                    finish();
                }
                break;
        }
    }

    /**
     * Needs no handler, receiver or filter, since the screen makes no requests and listens for no
     * broadcasts.
     */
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
}
