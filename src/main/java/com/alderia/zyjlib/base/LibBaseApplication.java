/*
 * As soon as the process starts, keeps the application context in a static field and creates the
 * cookie sync manager. initFile must be called separately: it picks the picture directory, creates
 * it and publishes it in imageDirectory.
 */
package com.alderia.zyjlib.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import java.io.File;

/**
 * 库的 Application：保存全局 context 和本地图片目录
 */
public class LibBaseApplication extends Application {

    public static Context context;
    /**
     * 本地图片目录，initFile 之后才有值
     */
    public static File imageDirectory;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 网页的 cookie 同步要先建好实例
        CookieSyncManager.createInstance(this);
    }

    /**
     * 创建图片目录：优先外部存储的应用目录，没有时用内部 files 目录
     */
    public void initFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable, so the internal
        // images folder is used instead.
        if (dir == null) {
            dir = new File(getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageDirectory = dir;
    }
}
