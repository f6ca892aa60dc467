/*
 * Static bitmap helpers for circles, rounded corners, blurring, scaling and JPEG compression.
 * getPartBlurImage chains several of them. It blurs the image with blurBitmap, which shrinks it,
 * runs three horizontal-then-vertical passes of boxBlur and scales it back up. It then pastes the
 * blurred bottom band over a copy and crops the result to a circle with getCircleImage. compress
 * and isDamage first read only the image bounds, so they can reject unreadable files without
 * decoding any pixels.
 */
package com.alderia.zyjlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：圆形、圆角、模糊、缩放、压缩
 */
public class ImageUtils {

	// 压缩后长边的最大像素
	private static final int MAX_SIDE = 1280;
	// 模糊前缩小的倍数和模糊半径
	private static final int BLUR_SCALE = 4;
	private static final int BLUR_RADIUS = 4;

	/**
	 * 取中间的正方形，裁成圆形
	 */
	public static Bitmap getCircleImage(Bitmap source) {
		// The short side becomes the diameter; for example, a 200x300 source gives a 200x200
		// output.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so that the source's centred square lands at the origin. For 200x300
		// the offset is (0, -50), so source rows 50 to 249 are shown.
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float r = size / 2f;
		// Only pixels inside the circle are painted; the corners keep the transparent pixels of
		// the new ARGB_8888 bitmap.
		canvas.drawCircle(r, r, r, paint);
		return output;
	}

	/**
	 * 默认圆角：短边的十分之一
	 */
	public static Bitmap getFilletImage(Bitmap source) {
		// For example, a 300x200 source gets a radius of 20 on both axes.
		float r = Math.min(source.getWidth(), source.getHeight()) / 10f;
		return getFilletImage(source, r, r);
	}

	public static Bitmap getFilletImage(Bitmap source, float radiusX, float radiusY) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader has no local matrix, so source pixels map one to one onto the same-sized
		// output.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusX, radiusY, paint);
		return output;
	}

	/**
	 * 圆形图片，底部 propartion% 的高度模糊
	 */
	public static Bitmap getPartBlurImage(Bitmap source, int propartion) {
		Bitmap blur = blurBitmap(null, source);
		// The copy must be mutable because a Canvas can only draw into a mutable bitmap.
		Bitmap mixed = source.copy(Bitmap.Config.ARGB_8888, true);
		// Integer arithmetic: with height 200 and propartion 30, top is 200 - 60 = 140, so rows
		// 140 to 199 come from the blurred image. 0 leaves the image sharp and 100 blurs all of
		// it.
		int top = source.getHeight() - source.getHeight() * propartion / 100;
		Rect part = new Rect(0, top, source.getWidth(), source.getHeight());
		// Using the same rect as source and destination copies the band at the same coordinates.
		// This works because blurBitmap returns a bitmap the size of its source.
		new Canvas(mixed).drawBitmap(blur, part, part, null);
		// The intermediate bitmaps are recycled as soon as they have been drawn from, so only the
		// circular result remains.
		blur.recycle();
		Bitmap result = getCircleImage(mixed);
		mixed.recycle();
		return result;
	}

	/**
	 * 高斯近似模糊：先缩小，再做三次盒式模糊，最后放回原尺寸
	 */
	public static Bitmap blurBitmap(Context context, Bitmap source) {
		// Shrinking by BLUR_SCALE cuts the work and makes the blur reach further in original
		// pixels. For example, a 1000x600 image is blurred at 250x150. max(1, ...) keeps each side
		// at one pixel or more when the image is under 4 pixels.
		int w = Math.max(1, source.getWidth() / BLUR_SCALE);
		int h = Math.max(1, source.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		// createScaledBitmap can return the source itself when the size is unchanged, and
		// recycling it then would destroy the caller's bitmap.
		if (small != source) {
			small.recycle();
		}
		int[] temp = new int[w * h];
		// Each round blurs rows from pixels into temp, then columns from temp back into pixels, so
		// the result always ends up in pixels. Three box passes approximate a Gaussian.
		for (int i = 0; i < 3; i++) {
			boxBlur(pixels, temp, w, h, BLUR_RADIUS, true);
			boxBlur(temp, pixels, w, h, BLUR_RADIUS, false);
		}
		Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
		// The same guard: when the scaled result is the blurred bitmap itself, it must not be
		// recycled.
		if (result != blurred) {
			blurred.recycle();
		}
		return result;
	}

	// 一维盒式模糊，horizontal 为 false 时按列处理
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		// lines counts the rows or columns to process and len the pixels in each. A horizontal
		// pass over 250x150 handles 150 lines of 250.
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts the pixels actually summed, so
				// edge pixels average fewer neighbours instead of reading outside the line. With
				// radius 4, an inner pixel averages 9 values and the first pixel only 5.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					// The unsigned shift keeps alpha in 0..255; the other channels are masked
					// after a signed shift.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				// Each channel average is at most 255, so the shifted parts never overlap.
				out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		Matrix matrix = new Matrix();
		// The axes get separate factors, so the aspect ratio is not kept. For example, 400x200 to
		// 100x100 scales x by 0.25 and y by 0.5.
		matrix.postScale((float) width / source.getWidth(), (float) height / source.getHeight());
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * 压缩图片：长边超过 MAX_SIDE 时按 2 的倍数缩小采样，再以 quality 质量写成 JPEG 到 outPath
	 */
	public static void compress(String srcPath, int quality, String outPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; an
		// unreadable file leaves them non-positive.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("can not decode image: " + srcPath);
		}
		int sampleSize = 1;
		// Doubles until the long side divided by the sample size is at most MAX_SIDE. For
		// 4000x3000, 4000 and 2000 are above 1280 but 4000/4 = 1000 is not, so sampleSize ends at
		// 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			// The full decode can still fail after a good bounds read, for example when the pixel
			// data is corrupt.
			throw new IOException("can not decode image: " + srcPath);
		}
		FileOutputStream out = new FileOutputStream(outPath);
		try {
			// JPEG has no alpha channel, so transparent areas lose their transparency.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			// The stream is closed and the bitmap recycled whether or not the write succeeded.
			out.close();
			bitmap.recycle();
		}
	}

	/**
	 * 图片是否损坏：读不出宽高即为损坏
	 */
	public static boolean isDamage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Any file that gives no positive width and height, a missing one included, counts as
		// damaged.
		return options.outWidth <= 0 || options.outHeight <= 0;
	}
}
