/*
 * Each start() call builds a newest-first list of every image path in the media store, plus a map
 * from folder path to an ImageFolder that holds its first-seen image and its count. start() resets
 * all state and fires two async queries, one for internal and one for external storage. Each
 * result is scanned on its own thread under a lock on the singleton. When the second scan
 * finishes, the list is sorted by file modification time, complete is set and ACTION_COMPLETE is
 * broadcast; until then the getters return null. getDirImage separately lists the image files of a
 * single folder.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.alderia.zyjlib.utils.ImageUtils;
import com.alderia.zyjlib.utils.ZyjUts;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class GetLocalImageUtil {
    private static final String TAG = GetLocalImageUtil.class.getSimpleName();
    /**
     * Sent with context.sendBroadcast, so receivers must register through a Context, not
     * LocalBroadcastManager.
     */
    public static final String ACTION_COMPLETE = "GetLocalImageUtil.complete";
    /**
     * One instance per process; the context given to the first getInstance call is kept for every
     * later call.
     */
    private static GetLocalImageUtil getLocalImageUtil;
    private Context context;
    private List<String> localImageList = new ArrayList<>();
    private Hashtable<String, ImageFolder> fileMap = new Hashtable<>();
    private FilenameFilter filenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return isImage(filename);
        }
    };
    /**
     * start is set by the first start() call and never cleared; complete stays false from start()
     * until both queries are processed.
     */
    private boolean start, complete;
    /**
     * Number of media queries processed since start(); doNext acts when it reaches 2.
     */
    private int count;

    private GetLocalImageUtil(Context context) {
        this.context = context;
    }

    public static GetLocalImageUtil getInstance(Context context) {
        if (getLocalImageUtil == null) {
            getLocalImageUtil = new GetLocalImageUtil(context);
        }
        return getLocalImageUtil;
    }

    public void start() {
        start = true;
        complete = false;
        count = 0;
        localImageList.clear();
        fileMap.clear();
        String[] proj = {MediaStore.Images.Media.DATA};
        // Passes the static instance rather than this; they are the same object when reached
        // through getInstance.
        QueryHandler queryHandler = new QueryHandler(context.getContentResolver(), getLocalImageUtil);
        // Both queries use token 0 and no cookie, so they are told apart only by counting
        // completions; date_added DESC sets the scan order, which decides each folder's first
        // image.
        queryHandler.startQuery(0, null, MediaStore.Images.Media.INTERNAL_CONTENT_URI, proj, null, null, "date_added DESC");
        queryHandler.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, "date_added DESC");
    }

    public boolean isStart() {
        return start;
    }

    public boolean isComplete() {
        return complete;
    }

    public List<String> getLocalImageList() {
        // Returns the live list, not a copy.
        return complete ? localImageList : null;
    }

    public Hashtable<String, ImageFolder> getFileMap() {
        return complete ? fileMap : null;
    }

    private void doNext() {
        // Runs inside the lock after each query; with two queries, the first call does nothing.
        if (count == 2) {
            sortList(localImageList);
            complete = true;
            onComplete();
        }
    }

    private void onComplete() {
        Intent intent = new Intent(ACTION_COMPLETE);
        // Runs on the worker thread that finished the second scan.
        context.sendBroadcast(intent);
    }

    public List<String> getDirImage(String path) {
        List<String> imageList = new ArrayList<>();
        File dir = new File(path);
        // Lists only .jpg, .jpeg and .png files directly in this directory, matched
        // case-insensitively. A folder that is gone or unreadable lists nothing.
        File[] files = dir.listFiles(filenameFilter);
        if (files != null) {
            for (File file : files) {
                imageList.add(file.getAbsolutePath());
            }
        }
        // Same newest-first order by modification time as the full list.
        sortList(imageList);
        return imageList;
    }

    /**
     * Sorts by lastModified, largest first: a file stamped 2000 comes before one stamped 1000, and
     * a missing file reads as 0 and sorts last; each comparison reads both files' times from disk.
     */
    private void sortList(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                File lhsFile = new File(lhs);
                File rhsFile = new File(rhs);
                if (lhsFile.lastModified() == rhsFile.lastModified()) return 0;
                return rhsFile.lastModified() > lhsFile.lastModified() ? 1 : -1;
            }
        });
    }

    /**
     * Tests the lowercased path, so "IMG.JPG" passes and "a.gif" fails.
     */
    private static boolean isImage(String path) {
        return path.toLowerCase().endsWith(".jpg")
                || path.toLowerCase().endsWith(".jpeg")
                || path.toLowerCase().endsWith(".png");
    }

    private static class QueryHandler extends AsyncQueryHandler {
        GetLocalImageUtil getLocalImageUtil;

        public QueryHandler(ContentResolver cr, GetLocalImageUtil getLocalImageUtil) {
            super(cr);
            this.getLocalImageUtil = getLocalImageUtil;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Rows are read on a new thread because each one may touch the file system; the two
            // query workers take turns on the shared list, folders and count.
            new Thread() {
                @Override
                public void run() {
                    synchronized (getLocalImageUtil) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // A row is skipped entirely if ImageUtils.isDamage is true for it or
                            // it lacks an image extension.
                            if (!ImageUtils.isDamage(path) && isImage(path)) {
                                Log.i(TAG, "path=" + path);
                                getLocalImageUtil.localImageList.add(path);
                                File parentFile = new File(path).getParentFile();
                                // By this point the path is already in the list; only the folder
                                // map is skipped for a path with no parent.
                                if (parentFile == null) continue;
                                // The first path seen in a folder becomes its cover image with
                                // count 1; later paths in the same folder only raise the count.
                                if (!getLocalImageUtil.fileMap.containsKey(parentFile.getAbsolutePath())) {
                                    ImageFolder imageFolder = new ImageFolder();
                                    imageFolder.setDir(parentFile.getAbsolutePath());
                                    imageFolder.setFirstImagePath(path);
                                    imageFolder.setCount(1);
                                    getLocalImageUtil.fileMap.put(parentFile.getAbsolutePath(), imageFolder);
                                } else {
                                    ImageFolder imageFolder = getLocalImageUtil.fileMap.get(parentFile.getAbsolutePath());
                                    imageFolder.setCount(imageFolder.getCount() + 1);
                                }
                            }
                        }
                        // Closed here, after the scan, because the cursor is read on this thread
                        // rather than the query thread.
                        cursor.close();
                        // Incremented before doNext, so the second thread to finish sees 2 and
                        // completes the load.
                        getLocalImageUtil.count++;
                        getLocalImageUtil.doNext();
                    }
                }
            }.start();
        }
    }

    /**
     * When notified of a change, queries both image tables with all columns and logs only the
     * newest row of each.
     */
    private class ScreenshotContentObserver extends ContentObserver {

        public ScreenshotContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "selfChange=" + selfChange);
            long time = System.currentTimeMillis();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    null, null, null, "date_added DESC");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String str = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // MediaStore stores these times in seconds, so they are scaled to milliseconds
                    // for formatTime; for example, 1,500 s becomes 1,500,000 ms.
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
                    long mod = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                    Log.i(TAG, "INTERNAL str=" + str + ",time=" + ZyjUts.formatTime(date) + ",mod=" + ZyjUts.formatTime(mod));
                }
                cursor.close();
            }
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, "date_added DESC");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String str = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
                    long mod = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;
                    Log.i(TAG, "EXTERNAL str=" + str + ",time=" + ZyjUts.formatTime(date) + ",mod=" + ZyjUts.formatTime(mod));
                }
                cursor.close();
            }
        }
    }
}
