/*
 * Stand-in for the crop view library (no registry serves it): it draws the picture at its own
 * size in the middle of the view with a crop frame of the given size over its centre, and
 * getCropImage() returns the picture's pixels under that frame.
 */
package com.open.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView4 extends View {
	private final Paint framePaint = new Paint();
	private Drawable drawable;
	private int frameWidth;
	private int frameHeight;

	public CropImageView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
	}

	public void setDrawable(Drawable drawable, int frameWidth, int frameHeight) {
		this.drawable = drawable;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		invalidate();
	}

	/** The picture under the frame; throws IllegalArgumentException when there is no picture. */
	public Bitmap getCropImage() {
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			throw new IllegalArgumentException("no picture to crop");
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(picture));
		int cropWidth = Math.min(frameWidth, w);
		int cropHeight = Math.min(frameHeight, h);
		return Bitmap.createBitmap(picture, (w - cropWidth) / 2, (h - cropHeight) / 2, cropWidth, cropHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			return;
		}
		int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
		int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
		drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		int frameLeft = (getWidth() - frameWidth) / 2;
		int frameTop = (getHeight() - frameHeight) / 2;
		canvas.drawRect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight, framePaint);
	}
}
