/*
 * Keeps one Matrix that maps the decoded bitmap into view coordinates, and a square cropRect
 * centred in the view. setImageFilePath and onSizeChanged both call resetMatrix, which places the
 * frame and fits the image once the view has a size. Drags and pinches then post changes onto that
 * same matrix, each followed by fixBounds so the image still covers the frame. getCroppedImage
 * maps the frame back through the inverse matrix to cut out bitmap pixels, and onDraw paints the
 * dim mask and the frame outline over the image.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image under a centred square crop frame. The image can be dragged and pinch-zoomed but
 * always covers the frame; getCroppedImage returns the part of the image inside the frame.
 */
public class ImageCropView extends ImageView {
    /**
     * Largest zoom, as a multiple of the smallest scale (the image just covering the frame).
     */
    private static final float MAX_ZOOM = 4f;
    private static final int FRAME_MARGIN_DP = 20;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels; the ImageView draws with it because init sets the scale
     * type to MATRIX.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Stays empty until the view has a size large enough to hold the margins, which
     * getCroppedImage and onDraw both check.
     */
    private final RectF cropRect = new RectF();
    /**
     * The scale at which the image just covers the frame, set by resetMatrix; pinches never go
     * below it.
     */
    private float minScale = 1f;
    /**
     * The centre of the fingers at the previous touch event, in view coordinates.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageCropView(Context context) {
        super(context);
        init(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        // Black at 0x99 alpha, about 60% opacity.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null) return true;
                // Reading only MSCALE_X works because the matrix is only ever scaled equally on
                // both axes and translated, never rotated.
                float scale = getScale();
                float target = scale * detector.getScaleFactor();
                // The zoom stays between the covering scale and MAX_ZOOM times it.
                target = Math.max(minScale, Math.min(target, minScale * MAX_ZOOM));
                // Applying a ratio makes the clamp exact. For example, with minScale 0.5, a
                // current scale of 1.8 and a gesture factor of 1.25, the target of 2.25 is clamped
                // to 2.0, so the factor becomes 2.0/1.8 ≈ 1.11.
                float factor = target / scale;
                // Scaling about the fingers' focus keeps the point under them still; fixBounds
                // then pulls any exposed edge back over the frame.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Decodes the image file, sampled down by powers of two while it stays at least the size of
     * the view (of the screen before the view is laid out), and shows it covering the frame.
     */
    public void setImageFilePath(String path) {
        // Before layout getWidth returns 0, so the display size stands in as the target.
        int reqWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int reqHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles only while the halved image stays at least the target size on both axes. For
        // example, a 4320x7680 file for a 1080x1920 target passes at 2 and 4, then fails at 8 (540
        // < 1080), so sampleSize is 4. An unreadable file reports -1 and stays at 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // decodeFile returns null for an unreadable file. bitmap then stays null, touches go to
        // ImageView, and getCroppedImage returns null.
        bitmap = BitmapFactory.decodeFile(path, options);
        setImageBitmap(bitmap);
        // Fits the new image at once if the view is laid out; otherwise onSizeChanged does it
        // later.
        resetMatrix();
    }

    /**
     * True while a pinch is going on.
     */
    public boolean isChangingScale() {
        return scaleDetector.isInProgress();
    }

    /**
     * The decoded image the view shows, null when the file could not be decoded.
     */
    public Bitmap getViewBitmap() {
        return bitmap;
    }

    /**
     * A new bitmap of the image part inside the crop frame, at the decoded image's resolution
     * (the caller may recycle it). Null when there is no image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        Matrix inverse = new Matrix();
        // The inverse takes view coordinates back to bitmap pixels. For example, with scale 0.5
        // and offset (20, 100), view x 120 maps to bitmap x (120 - 20) / 0.5 = 200.
        matrix.invert(inverse);
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        // Rounding can push an edge a pixel past the bitmap, so the edges are clamped to its
        // bounds.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        // createBitmap hands back the shown bitmap itself when the frame holds all of it.
        if (cropped == bitmap) {
            // The copy is a separate, immutable bitmap, so the caller can recycle it without
            // affecting the shown image.
            cropped = bitmap.copy(bitmap.getConfig(), false);
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size re-centres the frame and discards the user's zoom and pan.
        resetMatrix();
    }

    /**
     * Places the frame in the middle of the view and the image centred on it at the smallest
     * scale that covers it.
     */
    private void resetMatrix() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        // For example, a 1080x1500 view at density 3 gets a margin of 60, a side of 960 and a
        // frame from (60, 270) to (1020, 1230).
        float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
        float side = Math.min(w, h) - 2 * margin;
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        if (bitmap == null) return;
        // The larger ratio makes the image's shorter side equal the frame. A 2000x1000 bitmap in a
        // 960 frame gets max(0.48, 0.96) = 0.96, so it shows at 1920x960.
        minScale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        // Centres the scaled image on the frame, so any extra length hangs out evenly on both
        // sides.
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                cropRect.centerY() - bitmap.getHeight() * minScale / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it covers the whole frame.
     */
    private void fixBounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // Each axis moves by at most one correction: a gap on the left or top is closed first,
        // otherwise one on the right or bottom. Since the scale stays at or above minScale, the
        // image is at least as large as the frame. For example, a left edge at 80 with the frame's
        // left at 60 gives dx = -20.
        if (rect.left > cropRect.left) {
            dx = cropRect.left - rect.left;
        } else if (rect.right < cropRect.right) {
            dx = cropRect.right - rect.right;
        }
        if (rect.top > cropRect.top) {
            dy = cropRect.top - rect.top;
        } else if (rect.bottom < cropRect.bottom) {
            dy = cropRect.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        // The detector sees every event first, so pinches are tracked alongside drags.
        scaleDetector.onTouchEvent(event);
        // Drags follow the centre of the fingers still down, so a pinch also moves the image.
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
        // centre. Setting lastX and lastY to the new centre below stops the image from jumping
        // when a finger lifts.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        // Prevents a division by zero when averaging.
        if (count == 0) return true;
        x /= count;
        y /= count;
        // ACTION_UP and ACTION_CANCEL change nothing; the next ACTION_DOWN sets a fresh starting
        // point.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the shift of the centre since the last event. A move from (300, 400) to
                // (310, 395) shifts the image 10 right and 5 up before fixBounds.
                matrix.postTranslate(x - lastX, y - lastY);
                fixBounds();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
        }
        // Returning true makes this view keep receiving the gesture's later events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn over the image until resetMatrix has given the frame a size.
        if (cropRect.isEmpty()) return;
        // Darkens everything outside the frame, then outlines the frame.
        int w = getWidth();
        int h = getHeight();
        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, w, cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, w, h, maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
