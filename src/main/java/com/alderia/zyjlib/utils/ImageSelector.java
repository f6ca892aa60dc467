/*
 * Starts gallery-pick, camera-capture and crop activities for one host: an Activity, a framework
 * Fragment or a support Fragment. Picking and cropping use the local request code and capture uses
 * the camera code. Capture and crop write to a fresh timestamped .jpg under tempDir, kept in
 * imageFile so the host's result handler can read it through getImageFile. Cropping a photo takes
 * two calls: cropCameraImage with sizes stores the crop parameters and opens the camera, and after
 * its result the no-argument cropCameraImage crops that file.
 */
package com.alderia.zyjlib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageSelector {

	private static final String TAG = ImageSelector.class.getSimpleName();
	/**
	 * The constructor sets one of activity, fragment and v4fragment, and each launch tries them in
	 * that order, so the host passed in must be non-null.
	 */
	private Activity activity;
	private Fragment fragment;
	private android.support.v4.app.Fragment v4fragment;
	private int local; // 相册
	private int camera; // 相机
	/**
	 * Must name an existing writable directory, and getTempFileName adds the separator.
	 */
	private String tempDir; // 裁剪暂存目录
	private File imageFile;
	/**
	 * Set only by the four-argument cropCameraImage, which must run before the no-argument
	 * overload reads it.
	 */
	private CropParam cropParam;
	private boolean cameraFront;

	/**
	 * 相机裁剪参数
	 */
	private class CropParam {
		int aspectX;
		int aspectY;
		int outputX;
		int outputY;
	}

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param local
	 * @param camera
	 * @param tempDir
	 */
	public ImageSelector(Activity activity, int local, int camera, String tempDir) {
		this.activity = activity;
		this.init(local, camera, tempDir);
	}

	public ImageSelector(Fragment fragment, int local, int camera, String tempDir) {
		this.fragment = fragment;
		this.init(local, camera, tempDir);
	}

	public ImageSelector(android.support.v4.app.Fragment fragment, int local, int camera,
			String tempDir) {
		this.v4fragment = fragment;
		this.init(local, camera, tempDir);
	}

	private void init(int local, int camera, String tempDir) {
		this.local = local;
		this.camera = camera;
		this.tempDir = tempDir;
	}

	/**
	 * 从本地相册获取图片
	 */
	public void getLocalImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		if (this.activity != null) {
			this.activity.startActivityForResult(intent, this.local);
		} else if (this.fragment != null) {
			this.fragment.startActivityForResult(intent, this.local);
		} else {
			this.v4fragment.startActivityForResult(intent, this.local);
		}
	}

	/**
	 * 从照相机获取图片
	 */
	public void getCameraImage() {
		this.imageFile = new File(this.getTempFileName());
		Uri uri = Uri.fromFile(this.imageFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (this.cameraFront) {
			// A camera app that does not read this extra opens its default camera.
			intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		// With EXTRA_OUTPUT the camera writes to imageFile and the result Intent may carry no
		// image, so the host reads getImageFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (this.activity != null) {
			this.activity.startActivityForResult(intent, this.camera);
		} else if (this.fragment != null) {
			this.fragment.startActivityForResult(intent, this.camera);
		} else {
			this.v4fragment.startActivityForResult(intent, this.camera);
		}

	}

	/**
	 * 对从相册获取的图片进行裁剪
	 * 
	 * @param inUri
	 * @param aspectX
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public void cropLocalImage(Uri inUri, int aspectX, int aspectY, int outputX, int outputY) {

		Intent intent = new Intent();
		// With a source Uri this launches the crop action on it; with null it opens the gallery
		// picker carrying the same crop extras, so picking and cropping happen in one step.
		if (inUri != null) {
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(inUri, "image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Keeps the bitmap out of the result Intent and sends the cropped image to EXTRA_OUTPUT
		// instead.
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		this.imageFile = new File(this.getTempFileName());
		Uri outUri = Uri.fromFile(this.imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		if (this.activity != null) {
			// Uses the local code even when cropping a camera photo, so the host tells crop
			// results from raw captures by request code.
			this.activity.startActivityForResult(intent, this.local);
		} else if (this.fragment != null) {
			this.fragment.startActivityForResult(intent, this.local);
		} else {
			this.v4fragment.startActivityForResult(intent, this.local);
		}

	}

	public void setCameraFront(boolean front) {
		this.cameraFront = front;
	}

	/**
	 * 从照相机获取图片，并记录之后裁剪用的参数
	 * 
	 * @param aspectX
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public void cropCameraImage(int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		this.cropParam = new CropParam();
		this.cropParam.aspectX = aspectX;
		this.cropParam.aspectY = aspectY;
		this.cropParam.outputX = outputX;
		this.cropParam.outputY = outputY;

		// 照片保存的位置
		this.imageFile = new File(this.getTempFileName());
		Uri uri = Uri.fromFile(this.imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if (this.cameraFront) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		if (this.activity != null) {
			this.activity.startActivityForResult(intent, this.camera);
		} else if (this.fragment != null) {
			this.fragment.startActivityForResult(intent, this.camera);
		} else {
			this.v4fragment.startActivityForResult(intent, this.camera);
		}
	}

	/**
	 * 对从照相机获取的图片进行裁剪
	 */
	public void cropCameraImage() {
		// Does nothing when no capture file was set or the camera wrote no file, as happens when
		// the user cancels.
		if (this.imageFile == null || !this.imageFile.exists())
			return;

		Uri uri = Uri.fromFile(this.imageFile);
		this.cropLocalImage(uri, this.cropParam.aspectX, this.cropParam.aspectY,
				this.cropParam.outputX, this.cropParam.outputY);
	}

	/**
	 * Names are unique unless two are made in the same millisecond; e.g. tempDir "cache" at time
	 * 1234 gives "cache/1234.jpg".
	 */
	private String getTempFileName() {
		long time = System.currentTimeMillis();
		return this.tempDir + "/" + time + ".jpg";
	}

	public File getImageFile() {
		return this.imageFile;
	}
}
