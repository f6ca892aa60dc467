/*
 * Loads a URL string, Uri, resource id or File into an ImageView through Picasso, applying
 * resizing, placeholders, scale type and one bitmap effect taken from OutOptions. Every overload
 * ends in outBitmap, which configures the RequestCreator and then calls into. A String that does
 * not start with "http" is treated as a local path and rerouted to the File overload. Effects run
 * as Picasso Transformations whose key() strings keep differently styled copies of one source
 * apart in Picasso's cache.
 */
package com.alderia.zyjlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.alderia.zyjlib.base.LibBaseApplication;

import java.io.File;

/**
 * Picasso网络获取图片
 * 
 */
public class ImageLoadUtil {

	private static final String TAG = ImageLoadUtil.class.getSimpleName();

	/**
	 * 类型
	 */
	public enum ImageType {
		CENTER_CROP, CENTER_INSIDE, OTHER
	}

	/**
	 * 参数类
	 * 
	 */
	public static class OutOptions {
		public OutOptions(int outWidth, int outHeight) {
			super();
			this.outWidth = outWidth;
			this.outHeight = outHeight;
		}

		public OutOptions() {
			super();
		}

		public OutOptions(boolean circle) {
			super();
			this.circle = circle;
		}

		/**
		 * OTHER leaves Picasso's default scaling.
		 */
		public ImageType imageType = ImageType.OTHER;

		/**
		 * outWidth and outHeight take effect only when both are positive; either one at zero skips
		 * resizing.
		 */
		public int outWidth;
		public int outHeight;

		// 是否圆形
		public boolean circle;
		// 是否圆角
		public boolean fillet;
		// 圆角参数
		public float radiusX;
		public float radiusY;
		// 是否高斯模糊
		public boolean isBlur;
		// 是否是圆中部分模糊
		public boolean isCirclePartBlur;
		// 圆中部分模糊占比
		public int partBlurPropartion;
		// 等比例
		public boolean isScale;
		// 等比例缩放的最大宽度
		public int maxWidth;

		/**
		 * Drawable resource ids, where 0 means none.
		 */
		public int loadingImgSrc;
		public int errorImgSrc;
		public Callback callback;

	}

	// 进入自定义生成器必须自己考虑图片的size 不然容易oom
	private class BitmapTransformation implements Transformation {
		private OutOptions outOptions;

		public BitmapTransformation(OutOptions outOptions) {
			this.outOptions = outOptions;
		}

		/**
		 * Applies at most one effect, in the priority circle, fillet, part blur, blur, and fillet
		 * uses default radii unless radiusX and radiusY are both non-zero. A new result bitmap
		 * replaces the source, which is recycled. With no flag set, the source passes through
		 * unchanged.
		 */
		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap result = null;

			if (outOptions.circle)
				result = ImageUtils.getCircleImage(source);
			else if (outOptions.fillet) {
				if (outOptions.radiusX != 0 && outOptions.radiusY != 0)
					result = ImageUtils.getFilletImage(source, outOptions.radiusX,
							outOptions.radiusY);
				else
					result = ImageUtils.getFilletImage(source);
			} else if (outOptions.isCirclePartBlur) {
				result = ImageUtils.getPartBlurImage(source, outOptions.partBlurPropartion);
			} else if (outOptions.isBlur) {
				result = ImageUtils.blurBitmap(LibBaseApplication.context, source);
			}

			if (result != null) {
				if (result != source) {
					source.recycle();
				}
				source = result;
			}
			return source;
		}

		// 用于缓存的key，随选项不同，否则同一地址换了选项会取到缓存里别的效果
		@Override
		public String key() {
			// Joins every field that transform reads, so a circle-only request gives
			// "square()truefalse0.0,0.0false0false".
			return "square()" + outOptions.circle + outOptions.fillet + outOptions.radiusX + ","
					+ outOptions.radiusY + outOptions.isCirclePartBlur + outOptions.partBlurPropartion
					+ outOptions.isBlur;
		}
	}

	private class CropPosterTransformation implements Transformation {
		private OutOptions outOptions;

		public CropPosterTransformation(OutOptions outOptions) {
			this.outOptions = outOptions;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			// Scales to maxWidth and keeps the aspect ratio, without filtering; e.g. 800x600 with
			// maxWidth 400 gives 400x300. maxWidth must be positive, because createScaledBitmap
			// rejects a zero size.
			int targetWidth = outOptions.maxWidth;
			double aspectRatio = (double) source.getHeight() / source.getWidth();
			int targetHeight = (int) (targetWidth * aspectRatio);
			Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			return "cropPosterTransformation" + outOptions.maxWidth;
		}
	}

	private ImageLoadUtil() {
	}

	private Cache cache;

	public void displayBitmap(ImageView imageView, String url) {
		displayBitmap(imageView, url, null);
	}

	public void displayBitmap(ImageView imageView, Uri url) {
		displayBitmap(imageView, url, null);
	}

	public void displayBitmap(ImageView imageView, int res) {
		displayBitmap(imageView, res, null);
	}

	public void displayBitmap(ImageView imageView, File res) {
		displayBitmap(imageView, res, null);
	}

	/**
	 * @param imageView
	 * @param url
	 *            可以是网络或者本地
	 */
	public void displayBitmap(ImageView imageView, String url, OutOptions outOptions) {

		// A null or empty url bypasses Picasso and shows errorImgSrc, scaled to outWidth x
		// outHeight when both are positive, or else a transparent color.
		if (TextUtils.isEmpty(url)) {
			if (outOptions != null && outOptions.errorImgSrc != 0) {
				if (outOptions.outWidth > 0 && outOptions.outHeight > 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(),
							outOptions.errorImgSrc);
					bitmap = ImageUtils
							.scaleBitmap(bitmap, outOptions.outWidth, outOptions.outHeight);
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(outOptions.errorImgSrc);
				}
			} else
				imageView.setImageResource(android.R.color.transparent);
		} else if (!url.startsWith("http")) {
			// A local path that does not exist leaves the view unchanged, with neither placeholder
			// nor error image.
			File file = new File(url);
			if (file.exists()) {
				displayBitmap(imageView, new File(url), outOptions);
			}
		} else {
			RequestCreator creator = Picasso.with(imageView.getContext()).load(url);
			outBitmap(creator, outOptions, imageView);
		}

	}

	public void displayBitmap(ImageView imageView, Uri url, OutOptions outOptions) {
		RequestCreator creator = Picasso.with(imageView.getContext()).load(url);
		outBitmap(creator, outOptions, imageView);
	}

	public void displayBitmap(ImageView imageView, int resId, OutOptions outOptions) {
		RequestCreator creator = Picasso.with(imageView.getContext()).load(resId);
		outBitmap(creator, outOptions, imageView);
	}

	public void displayBitmap(ImageView imageView, File file, OutOptions outOptions) {
		RequestCreator creator = Picasso.with(imageView.getContext()).load(file);
		outBitmap(creator, outOptions, imageView);
	}

	/**
	 * Options must be applied before into, because into starts the request, and a null outOptions
	 * loads with Picasso defaults. Any non-null options add exactly one transformation,
	 * CropPosterTransformation when isScale is set and BitmapTransformation otherwise. Picasso
	 * runs resize and crop before it, so maxWidth scaling starts from the resized bitmap.
	 */
	private void outBitmap(RequestCreator creator, OutOptions outOptions, ImageView targetView) {
		if (outOptions != null) {
			if (outOptions.outHeight > 0 && outOptions.outWidth > 0) {
				creator.resize(outOptions.outWidth, outOptions.outHeight);
			}
			if (outOptions.loadingImgSrc != 0)
				creator.placeholder(outOptions.loadingImgSrc);
			if (outOptions.errorImgSrc != 0)
				creator.error(outOptions.errorImgSrc);

			if (outOptions.imageType == ImageType.CENTER_CROP) {
				creator.centerCrop();
			} else if (outOptions.imageType == ImageType.CENTER_INSIDE) {
				creator.centerInside();
			}

			if (outOptions.isScale)
				creator.transform(new CropPosterTransformation(outOptions));
			else
				creator.transform(new BitmapTransformation(outOptions));
		}
		// A callback, when set, is told whether this load succeeded or failed.
		if (outOptions != null && outOptions.callback != null) {
			creator.into(targetView, outOptions.callback);
		} else
			creator.into(targetView);
	}

	private String getImageName() {
		return System.currentTimeMillis() + ".png";
	}

	/**
	 * 获取单例
	 */
	public static ImageLoadUtil getInstance() {
		if (imageLoadUtil == null)
			imageLoadUtil = new ImageLoadUtil();
		return imageLoadUtil;
	}

	private static ImageLoadUtil imageLoadUtil;
}
