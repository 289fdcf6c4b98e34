/*
 * Keeps two matrices. fit centres and scales the drawable into the view; matrix, the one actually
 * applied, is fit plus the current zoom and pan. Pinch and double-tap gestures both go through
 * zoomTo. zoomTo clamps the target scale, then either resets to fit at 1x or scales about the
 * gesture point by the ratio to the current scale. onTouchEvent feeds both detectors; with one
 * finger down while zoomed in, it drags the image by the movement since the previous event.
 */
package com.selverio.hellogoldcoastapp.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its size that zooms by pinch and double tap (between 1x and maxZoom) and
 * pans by drag while zoomed.
 */
public class TouchImageView extends ImageView {

	private Matrix fit = new Matrix();
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private float maxZoom = 3f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom above 1x returns to fit, and otherwise it goes
				// straight to maxZoom at the tap point.
				zoomTo(scale > 1f ? 1f : maxZoom, e.getX(), e.getY());
				return true;
			}
		});
	}

	/**
	 * Takes effect on the next zoom; a scale already above the new limit is not reduced until
	 * then.
	 */
	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	// A new size or a new image size: fit the image again at 1x.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		// Without a drawable of known size there is nothing to fit, so fit and matrix keep their
		// previous values.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoomTo(1f, 0, 0);
	}

	private void zoomTo(float target, float x, float y) {
		// E.g. with scale 2 and maxZoom 3, a pinch factor of 2 asks for 4; that is clamped to 3,
		// and the matrix is post-scaled by 3/2 = 1.5 about the focus point.
		target = Math.max(1f, Math.min(maxZoom, target));
		// Reaching 1x restores fit exactly, dropping any pan rather than scaling back around a
		// point.
		if (target == 1f)
			matrix.set(fit);
		else
			matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Drags only with a single finger while zoomed in; two-finger moves are left to the scale
		// detector.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// After a finger lifts, follow the one that stays.
		int i = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// The last position is recorded on every event, so the first move after a touch starts
		// measures from the touch-down point.
		lastX = event.getX(i);
		lastY = event.getY(i);
		return true;
	}
}
