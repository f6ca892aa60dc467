/*
 * Downloads a file from a URL given to execute() into a "u1kj" folder under external storage on a
 * background thread. Back on the UI thread, it asks the system package installer to open the file,
 * but only when the archive has the same package name and signer set as the running app.
 * onPreExecute must run first, because it builds the notification and manager that the failure
 * path posts to. startDown records its target in downAPKFile, which onPostExecute reads, and
 * progress travels through publishProgress as a (total, downloaded) pair.
 */
package com.alderia.zyjlib.common.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public class DownLoadTask extends AsyncTask<String, Integer, String> {

	/**
	 * A fixed id, so each failure notice replaces the previous one instead of stacking.
	 */
	private static final int NOTIFY_ID = 13001;
	private Context mContext;
	private Notification notification;
	private NotificationManager notificationManager;

	public DownLoadTask(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(mContext).setSmallIcon(android.R.drawable.stat_sys_download).build();
	}

	@Override
	protected String doInBackground(String... params) {
		// Precondition: execute() needs at least one URL, and only the first one is read.
		startDown(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This runs on the UI thread even when the download threw, because exceptions only post
		// the failure notice. installApk must therefore reject a missing or partial file on its own.
		installApk();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values arrives in the (fileSize, downSize) order that downloading() publishes.
		getPercent(values[0], values[1]);
	}

	/**
	 * Written on the background thread and read in onPostExecute, and AsyncTask orders these steps
	 * so the UI thread sees the final value.
	 */
	private File downAPKFile;
	private int lastPercent = 0;

	/**
	 * Divides in double before scaling, so large byte counts cannot overflow an int product, then
	 * clamps to 0..100; e.g. 512 of 2048 bytes gives 25.
	 */
	private int getPercent(int fileSize, int downSize) {
		int temp = (int) ((double) downSize / (double) fileSize * 100);
		temp = temp > 100 ? 100 : temp;
		temp = temp < 0 ? 0 : temp;
		return temp;
	}

	private void startDown(String urlStr) {
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			// 判断SDCard是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			// 获取SDCard的路径
			String savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The folder path is the external storage root plus u1kj, and mkdirs also creates any
			// missing parents.
			savePath = new File(savePath, "u1kj").toString();
			File savePathfile = new File(savePath);
			if(!savePathfile.exists()) {
				savePathfile.mkdirs();
			}
			savePath = savePathfile.toString();
			// 创建连接
			URL downUrl = new URL(urlStr);
			String fileName = new File(downUrl.getFile()).getName();
			if(TextUtils.isEmpty(fileName)) {
				fileName = UUID.randomUUID().toString()+".apk";
			}
			downAPKFile = new File(savePath, fileName);
			if(downAPKFile.exists()) {
				downAPKFile.delete();
			}
			downAPKFile = new File(savePath, fileName );
			
			conn = (HttpURLConnection) downUrl.openConnection();
			// 获得文件大小
			int fileSize = conn.getContentLength();
			// getContentLength returns -1 when the server sends no length, and such responses
			// count as failure before any output file is opened.
			if (fileSize <= 0) {
				downloadFail();
				return;
			}
			fos = new FileOutputStream(downAPKFile);
			bis = new BufferedInputStream(conn.getInputStream());
			byte[] buffer = new byte[1024];
			int len;
			int downSize = 0;
			// 每次读取1024byte,直到读取完全部
			while ((len = bis.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				// 累计已下载大小，并经由回调传出
				downSize += len;
				// Progress is published after every chunk, so at most once per 1024 bytes.
				downloading(fileSize, downSize);
			}
			// 下载完成
			downloadFinish();
		} catch (Exception e) {
			e.printStackTrace();
			// Catches anything from a malformed URL to a dropped connection, and any bytes already
			// written stay on disk.
			downloadFail();
		} finally {
			// 关闭资源
			try {
				// Errors while releasing resources are swallowed, so they cannot turn a finished
				// download into a failure notice.
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (bis != null)
					bis.close();
			} catch (Exception e) {
			}
		}
	}

	private void downloadFinish() {
	}

	private void downloading(int fileSzie, int downSize) {
		publishProgress(fileSzie, downSize);
	}

	/**
	 * Reuses the notification built in onPreExecute, and FLAG_AUTO_CANCEL lets a tap dismiss it.
	 */
	private void downloadFail() {
		notification.tickerText = "更新失败";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Returns silently if startDown never set a target or the signature check rejects the file.
	 * FLAG_ACTIVITY_NEW_TASK lets mContext start the installer even when it is not an Activity.
	 */
	protected void installApk() {
		File apkfile = downAPKFile;
		if (apkfile == null || !isSignedAsCurrentApp(apkfile)) {
			return;
		}
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		i.setDataAndType(Uri.fromFile(apkfile), type);
		mContext.startActivity(i);
	}

	/**
	 * Accepts the archive only if it parses with signatures, names this app's package, and its
	 * signer set equals the installed one; comparing as sets ignores order and duplicates. Any
	 * exception, such as an unreadable file, yields false.
	 */
	private boolean isSignedAsCurrentApp(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || !installed.packageName.equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
