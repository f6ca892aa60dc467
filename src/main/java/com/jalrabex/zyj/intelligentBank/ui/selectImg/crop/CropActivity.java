/*
 * Lets the user crop an image and returns the crop to the caller. The image path arrives as the
 * "imagePath" extra and is loaded into the crop view. Tapping the right title action takes the
 * cropped bitmap and hands it to a CropTask. CropTask shows a loading indicator, writes the bitmap
 * to a timestamped JPEG on a background thread, then puts the file's path back under "imagePath",
 * sets the result and finishes. The handler, receiver and filter hooks of the base class return
 * null here.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg.crop;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderia.zyjlib.R;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.BaseSelectImgActivity;
import com.jalrabex.zyj.justenjoying.BaseApplication;
import com.jalrabex.zyj.justenjoying.common.CommonParams;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends BaseSelectImgActivity {


    @Bind(com.jalrabex.zyj.justenjoying.R.id.textTitleMiddle)
    TextView textTitleMiddle;
    @Bind(com.jalrabex.zyj.justenjoying.R.id.textTitleRight)
    TextView textTitleRight;

    @Bind(R.id.image)
    ImageCropView imageCropView;

    /**
     * Output directory, read once from the application's static imageDirectory when the activity
     * object is constructed.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();


    @Override
    protected int getContentLayout() {
        return com.jalrabex.zyj.justenjoying.R.layout.select_img_activity_crop;
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);
        textTitleMiddle.setText(com.jalrabex.zyj.justenjoying.R.string.crop);
        textTitleRight.setText(com.jalrabex.zyj.justenjoying.R.string.next);
        textTitleRight.setVisibility(View.VISIBLE);
        String path = getIntent().getStringExtra("imagePath");
        imageCropView.setImageFilePath(path);
    }

    @Override
    @OnClick(com.jalrabex.zyj.justenjoying.R.id.textTitleRight)
    public void onClick(View view) {

        // Taps are ignored while the crop view reports a scale change in progress, so no crop is
        // taken mid-zoom.
        if (!imageCropView.isChangingScale()) {
            Bitmap bitmap = imageCropView.getCroppedImage();
            CropTask cropTask = new CropTask(bitmap);
            cropTask.execute();
        }
    }

    @Override
    protected void loadData() {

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

    private String getTempFileName() {
        // The file is named after the current time in milliseconds. For example, 12345 gives temp
        // + "/12345.jpg", so two calls in the same millisecond produce the same name.
        long currentTime = System.currentTimeMillis();
        return temp + "/" + currentTime + ".jpg";
    }


    private boolean isPossibleCrop(int x, int y) {

        // Returns true when either side fits. For example, a 100x50 bitmap with x=200 and y=40
        // passes because 50 >= 40.
        int bitmapX = imageCropView.getViewBitmap().getWidth();
        int bitmapY = imageCropView.getViewBitmap().getHeight();

        return (bitmapX >= x || bitmapY >= y);
    }


    /**
     * 将Bitmap以JPEG格式保存到临时文件
     *
     * @param bitmap
     * @return 文件路径
     */
    public String bitmapConvertToFile(Bitmap bitmap) {
        String filePath = getTempFileName();
        FileOutputStream os = null;
        try {
            File imageFile = new File(filePath);
            os = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting. Any exception, including one from a null
            // bitmap, is only printed, so the path is returned even if nothing was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Flush and close run only if the stream was opened, and errors from them are
                // swallowed.
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return filePath;
    }


    /**
     * Owns the cropped bitmap after the click handler hands it over. It frees the bitmap once the
     * bitmap has been written.
     */
    private class CropTask extends AsyncTask<Void, Void, String> {

        Bitmap bitmap;

        public CropTask(Bitmap bitmap) {

            this.bitmap = bitmap;

        }

        @Override
        protected String doInBackground(Void... params) {
            String filePath = bitmapConvertToFile(bitmap);
            // The bitmap is recycled right after saving since nothing reads it later. The null
            // check covers a crop that produced no bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return filePath;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected void onPostExecute(String fileName) {
            hiddenLoading();
            Intent i = new Intent();
            i.putExtra("imagePath", fileName);
            // The result code is CommonParams.GET_IMAGE_CROP_RESULT rather than RESULT_OK, so the
            // caller must test for that code.
            setResult(CommonParams.GET_IMAGE_CROP_RESULT, i);
            finish();
        }
    }
}
