/*
 * Turns the image picker into a multi-select screen: it swaps in SomeImageAdapter, reads the limit
 * and the already selected paths from the intent, and returns the checked paths under "content"
 * when the right title button is tapped. Camera photos skip cropping and are returned at once.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.alderia.zyjlib.R;
import com.jalrabex.zyj.justenjoying.common.CommonParams;

import java.util.ArrayList;

public class SomeImageSelectorActivity extends ImageSelectorActivity {
    private int maxImage;
    SomeImageAdapter someImageAdapter;

    @Override
    protected void initView() {
        super.initView();
        textTitleRight.setText(R.string.btn_sure);
        textTitleRight.setVisibility(View.VISIBLE);
        // A missing "max_img" extra gives 0, which lets nothing new be checked.
        maxImage = getIntent().getIntExtra("max_img", 0);
        ArrayList<String> imgs = getIntent().getStringArrayListExtra("img_list_selected");
        // The cast holds because super.initView has already created the adapter through
        // getImageAdapter, which here returns a SomeImageAdapter.
        someImageAdapter = (SomeImageAdapter) adapter;
        someImageAdapter.setMaxImag(maxImage);
        someImageAdapter.appendCheck(imgs);
    }

    @OnClick({com.jalrabex.zyj.justenjoying.R.id.textTitleRight})
    @Override
    public void onClick(View view) {
        // The parent handles the middle title; its switch ignores this id.
        super.onClick(view);
        switch (view.getId()) {
            case com.jalrabex.zyj.justenjoying.R.id.textTitleRight:
                // The cast holds because getCheckImgs builds its result as an ArrayList.
                ArrayList<String> imgs= (ArrayList<String>) someImageAdapter.getCheckImgs();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("content",imgs);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

    }

    @NonNull
    @Override
    protected ImageAdapter getImageAdapter() {
        return new SomeImageAdapter(mContext);
    }

    @Override
    public void cameraOver() {
        // Camera photos skip cropping and go straight back to the caller under "imagePath", as a
        // crop result.
        Intent intent = new Intent();
        intent.putExtra("imagePath", imageSelector.getImageFile().getAbsolutePath());
        setResult(CommonParams.GET_IMAGE_CROP_RESULT,intent);
        this.finish();
    }
}
