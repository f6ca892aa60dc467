/*
 * Shows local images in a three-column grid, lets the user filter them by folder through a popup
 * under the title, and returns one picked image as a compressed copy. initView builds the adapter
 * and ImageSelector. loadData checks the storage permission and calls loadPics, which either uses
 * a scan GetLocalImageUtil has already finished or registers GetImageComplete and starts the scan.
 * onComplete then fills the grid and builds the popup. A camera photo goes through cameraOver to
 * CropActivity, and a tapped image goes to CropActivity directly. The crop result comes back to
 * onActivityResult, and addImage compresses it and finishes with the new path under "content".
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.ImageSelector;
import com.alderia.zyjlib.utils.ImageUtils;
import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.ScreenUtils;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.intelligentBank.ui.selectImg.crop.CropActivity;
import com.jalrabex.zyj.justenjoying.BaseApplication;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.CommonParams;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Subclasses change behaviour by overriding getImageAdapter and cameraOver.
 */
public class ImageSelectorActivity extends BaseActivity implements View.OnClickListener,
        ImageAdapter.OnItemClickListener {

    /**
     * No receiver, filter or handler is given to BaseActivity; the completion receiver is
     * registered separately in loadPics.
     */
    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.common_reclery_view_with_title;
    }

    @Bind(R.id.textTitleMiddle)
    TextView textTitleMiddle;
    @Bind(R.id.textTitleRight)
    TextView textTitleRight;
    @Bind(R.id.recView)
    RecyclerView recView;
    /**
     * Created in initView; it holds the camera output file that onActivityResult and cameraOver
     * read.
     */
    protected ImageSelector imageSelector;
    /**
     * Directory for camera output and compressed copies; createTempImageName builds new file names
     * under it.
     */
    private String temp = BaseApplication.imageDirectory.getAbsolutePath();
    // 概览图的文件夹弹出框
    private PopupWindow folderPopup;
    protected ImageAdapter adapter;
    private GetLocalImageUtil getLocalImageUtil;
    /**
     * Set only when loadPics has to wait for a scan; onDestroy unregisters it when it is not null.
     */
    private GetImageComplete receiver;
    private final int REQUEST_PERMISSION = 101;

    /**
     * The context is cast to Activity, so this must be called with an Activity; that caller
     * receives the result in its onActivityResult under requstCode.
     */
    public static void start(Context context, int requstCode) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        Activity mActivity = (Activity) context;
        mActivity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void initView() {
        // Binding must come before the bound title fields are used on the next lines.
        ButterKnife.bind(this);
        textTitleMiddle.setText(R.string.title_select_img);
        textTitleMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        // 相册与拍照的请求码，使用前置摄像头
        imageSelector = new ImageSelector(this, CommonParams.GET_IMAGE_LOCAL, CommonParams.GET_IMAGE_CAMERA, temp);
        imageSelector.setCameraFront(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recView.setLayoutManager(layoutManager);
        // Goes through the overridable getImageAdapter so a subclass can supply its own adapter,
        // which must exist before the listener is set.
        adapter = getImageAdapter();
        adapter.setListener(this);
        recView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.textTitleMiddle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleMiddle:
                // 打开文件夹选择列表
                showPopupWindow(v);
                break;
        }
    }

    @Override
    protected void loadData() {
        showLoading();
        // The grid is reset to one empty entry, and onComplete appends the scan result after it;
        // filterSubFolder puts the same empty entry at index 0, so both lists begin alike.
        List<String> initList = new ArrayList<>();
        initList.add("");
        adapter.refresh(initList);
        // Runtime permission is asked only on API 23 and later; if it is not yet granted, loading
        // resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                loadPics();
            }
        } else {
            // sdk 小于23，无需动态申请权限，可以直接开始加载图片
            loadPics();
        }

    }


    /**
     * 检查用户是否授权了读取SD的权限
     * checkSelfPermission是api23之后新出的方法
     *
     * @return 已授权返回true，否则发起权限申请并返回false
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

            }
            // The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSION as its
            // request code.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void OnItemClick(int position) {
        // The camera cell starts the camera; every other cell is an image path sent to CropActivity.
        int type = adapter.getItemViewType(position);
        if (type == ImageAdapter.TYPE_CAMERA) {
            // 开启摄影头
            imageSelector.getCameraImage();
        } else {
            // 开始裁剪图片
            String path = adapter.getItem(position);
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imagePath", path);
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            startActivityForResult(intent, CommonParams.GET_IMAGE_CROP);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera's return starts cropping only if the photo file exists, so a cancelled
        // capture does nothing.
        if (requestCode == CommonParams.GET_IMAGE_CAMERA) {
            if (imageSelector.getImageFile().exists()) {
                // 图片存在才开始裁剪
                cameraOver();
            }
        } else if (requestCode == CommonParams.GET_IMAGE_CROP
                && resultCode == CommonParams.GET_IMAGE_CROP_RESULT) {
            // CropActivity returns the cropped file's path under "imagePath".
            String path = data.getStringExtra("imagePath");
            addImage(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults array counts as a refusal, which shows the notice and closes
            // the screen.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得权限
                L.i("yes begin load pics");
                loadPics();
            } else {
                T.showShort(mContext, "读取文件的权限给拒绝，请在程序设置中授予读取权限");
                finish();
            }
        }
    }
    /**
     * 加载所有的图片
     */
    private void loadPics() {
        getLocalImageUtil = GetLocalImageUtil.getInstance(this);
        if (getLocalImageUtil.isComplete()) {
            // 图片已经查找完成，直接显示
            onComplete();
        } else {
            // 尚未查找完成，注册监听后开始查找图片
            receiver = new GetImageComplete();
            // 注册监听
            IntentFilter intentFilter = new IntentFilter(
                    GetLocalImageUtil.ACTION_COMPLETE);
            // The receiver is registered before start so that the completion broadcast cannot
            // arrive while nothing is listening, which would leave the loading state shown.
            registerReceiver(receiver, intentFilter);
            getLocalImageUtil.start();
        }
    }

    /**
     * Compresses the cropped image into a new file under temp and returns that file's path under
     * "content" with RESULT_OK. On IOException it only logs, so the screen stays open and no
     * result is set.
     */
    private void addImage(String path) {
        // 图片名字
        String name;
        try {
            name = createTempImageName(path);
            // 压缩照片
            ImageUtils.compress(path, CommonParams.IMAGE_QUALITY, name);
            Intent data = new Intent("action_crop_img_over");
            data.putExtra("content", name);
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    private String createTempImageName(String s) {
        // Keeps the source extension: for "/a/b/pic.jpg" at 1700 ms the name is temp +
        // "/1700.jpg". The path must contain a dot, since lastIndexOf returns -1 without one and
        // substring then throws.
        return temp + "/" + System.currentTimeMillis() + s.substring(s.lastIndexOf("."));
    }

    /**
     * Reached either directly from loadPics or from GetImageComplete; it appends to the list
     * loadData prepared and ends the loading state loadData began.
     */
    private void onComplete() {
        // 图片来源
        adapter.append(getLocalImageUtil.getLocalImageList());
        // 初始化pop
        initPopupMenu(getLocalImageUtil.getFileMap(), getLocalImageUtil.getLocalImageList().size());
        hiddenLoading();
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopupMenu(Hashtable<String, ImageFolder> fileMap, int allSize) {
        // The popup is built only once; later calls, such as after choosing "all", keep the
        // existing popup and ignore the map passed in.
        if (null == folderPopup) {
            // 收集所有的文件夹；FolderAdapter 的第0行是“全部图片”，不显示自己的条目，先放一个占位
            List<ImageFolder> imgFolders = new ArrayList<>();
            imgFolders.add(new ImageFolder());
            for (Map.Entry<String, ImageFolder> entry : fileMap.entrySet()) {
                imgFolders.add(entry.getValue());
            }

            // 如果Pop没有初始化
            // 弹出框的样式
            ListView view = (ListView) getLayoutInflater().inflate(
                    R.layout.select_img_popup_folder, null);
            FolderAdapter folderAdapter = new FolderAdapter(this,
                    imgFolders, allSize);
            view.setAdapter(folderAdapter);
            // 默认选中“全部”
            view.setItemChecked(0, true);

            view.setOnItemClickListener(subFileList);
            // 弹出框大小设置：宽度为屏幕宽度，高度最多显示3项
            int width = ScreenUtils.getScreenWidth(this);

            int height = (int) getResources().getDimension(R.dimen.folder_menu_item_height);
            // Height is item height times at most 3 rows ("all" and the folders); for example 50 px
            // with 5 folders gives 150 px, and 1 folder gives 100 px.
            if (imgFolders.size() < 3) {
                height *= imgFolders.size();
            } else {
                height *= 3;
            }
            folderPopup = new PopupWindow(view, width,
                    height, true);

            // 点击外部 Pop消失
            folderPopup.setOutsideTouchable(true);
            // Setting a background lets the popup be dismissed by touches outside it.
            folderPopup.setBackgroundDrawable(new BitmapDrawable());
            folderPopup.setAnimationStyle(R.style.PopupMenuAnimation);
            // 注册监听事件
            folderPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Restores the down arrow that showPopupWindow swapped for an up
                            // arrow.
                            textTitleMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                        }
                    });
        }
    }

    /**
     * 弹出窗口
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        // Needs folderPopup, which exists only after onComplete has run.
        textTitleMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
        View parent = (View) v.getParent();
        // The popup's top is placed just under the title's parent: with a parent top of 48 px and
        // a height of 56 px it opens at y 104.
        int h = parent.getHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        folderPopup.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                location[1] + h);

    }

    /**
     * 子文件夹
     */
    private AdapterView.OnItemClickListener subFileList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed before the grid reloads, which also resets the title arrow
            // through the dismiss listener.
            folderPopup.dismiss();
            // ItemView选中
            if (position == 0) {
                textTitleMiddle.setText(R.string.image_all);
                loadData();
            } else {
                FolderAdapter folderAdapter = (FolderAdapter) parent.getAdapter();
                ImageFolder folder = folderAdapter.getItem(position);
                textTitleMiddle.setText(folder.getName());
                filterSubFolder(folder.getDir());
            }

        }
    };

    /**
     * Reads one folder's images off the main thread, then adds the leading empty entry at index 0
     * as loadData does; getDirImage must therefore return a list that allows insertion.
     */
    private void filterSubFolder(final String path) {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                List<String> dirImage = getLocalImageUtil.getDirImage(path);
                dirImage.add(0, "");
                showSubFolder(dirImage);
            }
        }.start();
    }

    private void showSubFolder(final List<String> dirImage) {
        // Adapter changes and hiding the loading view must happen on the UI thread, hence
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refresh(dirImage);
                hiddenLoading();
            }
        });
    }

    /**
     * Called once from initView; SomeImageSelectorActivity overrides it to return its own adapter.
     */
    @NonNull
    protected ImageAdapter getImageAdapter() {
        return new ImageAdapter(this);
    }

    /**
     * 接收完成消息
     */
    private class GetImageComplete extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onComplete();
        }
    }

    /**
     * Public so that subclasses can return the photo differently; unlike a tapped image, it passes
     * no camera-facing extra to CropActivity.
     */
    public void cameraOver() {
        // 开始裁剪图片
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imagePath", imageSelector.getImageFile().getAbsolutePath());
        startActivityForResult(intent, CommonParams.GET_IMAGE_CROP);
    }

}
