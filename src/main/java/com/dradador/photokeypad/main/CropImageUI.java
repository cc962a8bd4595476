/*
 * Lets the user rotate a picture, crop it, and save the crop as a round PNG whose path is passed
 * to SetTextActivity. The image location comes from the "img_direction" string extra and is parsed
 * to a Uri. Every load goes through decodeSampledBitmap, which downsamples large images. Each of
 * the four rotate buttons decodes the source again, shrinks it to two thirds, turns it by the
 * running rotation angle and replaces the drawable in cropImageView. The save button works on a
 * new thread: it scales the current crop to 74 dp, masks it to a circle with a white ring, writes
 * it under Storage.rootPath named after the "button_num" extra, then starts SetTextActivity and
 * finishes.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.dradador.os8.keypad.R;
import com.open.crop.CropImageView4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Storage;

public class CropImageUI extends Activity {
	CropImageView4 cropImageView;
	String imageDirection;
	Uri imageUri;
	/**
	 * Holds this activity so the save thread's anonymous Runnable can build its Intent.
	 */
	Context context;

	int rotation;
	int spare = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_cropimage4);

		cropImageView = (CropImageView4) findViewById(R.id.cropImg);

		/**
		 * set up image for cropping
		 */
		Intent intent = getIntent();
		imageDirection = intent.getStringExtra("img_direction");
		imageUri = Uri.parse(imageDirection);
		Log.d("hanvcrop", "img direction " + imageDirection);
		Log.d("hanvcrop", "img_uri " + imageUri);
		Drawable drawable = loadDrawable(imageUri);
		cropImageView.setDrawable(drawable, 250, 250);

		Log.d("hanvcrop", "width before: " + drawable.getIntrinsicWidth());
		Log.d("hanvcrop", "height before: " + drawable.getIntrinsicHeight());

		/**
		 * Rotation listener for each button
		 */
		findViewById(R.id.rotate_5).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Starts from the source image on every click, so the matrix turns an
							// unrotated bitmap by the total angle rather than turning the previous
							// result again.
							Bitmap bitmap = decodeSampledBitmap(imageUri);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							// Dividing by 1.5 and truncating to int: a 400 x 600 sample becomes
							// 266 x 400.
							int w_p = (int) (w / 1.5);
							int h_p = (int) (h / 1.5);
							bitmap = Bitmap.createScaledBitmap(bitmap, w_p,
									h_p, true);
							Matrix matrix = new Matrix();
							Log.d("hanvcrop", "w before: " + w_p);
							Log.d("hanvcrop", "h before: " + h_p);
							// The rotation field is shared by all four rotate buttons and holds
							// the cumulative angle. Once the angle reaches 360 or more it wraps
							// the remainder, so 350 + 15 gives 5.
							rotation += 5;
							if (rotation >= 360)
								rotation -= 360;
							matrix.postRotate(rotation);
							// With a rotation matrix, createBitmap returns the bounding box of the
							// turned image. At 90 or 270 degrees the 266 x 400 example comes back
							// as 400 x 266, and at 5 degrees it is a little larger on both sides.
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, w_p, h_p,
									matrix, true);
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							Log.d("hanvcrop",
									"width after: " + drawable.getIntrinsicWidth());
							Log.d("hanvcrop",
									"height after: " + drawable.getIntrinsicHeight());
							// Replaces the cropper's drawable with the rotated one, using the same
							// 250, 250 pair as the call in onCreate.
							cropImageView.setDrawable(drawable, 250, 250);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		findViewById(R.id.rotate_15).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Bitmap bitmap = decodeSampledBitmap(imageUri);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							int w_p = (int) (w / 1.5);
							int h_p = (int) (h / 1.5);
							bitmap = Bitmap.createScaledBitmap(bitmap, w_p,
									h_p, true);
							Matrix matrix = new Matrix();
							Log.d("hanvcrop", "w before: " + w_p);
							Log.d("hanvcrop", "h before: " + h_p);
							rotation += 15;
							if (rotation >= 360)
								rotation -= 360;
							matrix.postRotate(rotation);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, w_p, h_p,
									matrix, true);
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							Log.d("hanvcrop",
									"width after: " + drawable.getIntrinsicWidth());
							Log.d("hanvcrop",
									"height after: " + drawable.getIntrinsicHeight());
							cropImageView.setDrawable(drawable, 250, 250);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		findViewById(R.id.rotate_30).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Bitmap bitmap = decodeSampledBitmap(imageUri);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							int w_p = (int) (w / 1.5);
							int h_p = (int) (h / 1.5);
							bitmap = Bitmap.createScaledBitmap(bitmap, w_p,
									h_p, true);
							Matrix matrix = new Matrix();
							Log.d("hanvcrop", "w before: " + w_p);
							Log.d("hanvcrop", "h before: " + h_p);
							rotation += 30;
							if (rotation >= 360)
								rotation -= 360;
							matrix.postRotate(rotation);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, w_p, h_p,
									matrix, true);
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							Log.d("hanvcrop",
									"width after: " + drawable.getIntrinsicWidth());
							Log.d("hanvcrop",
									"height after: " + drawable.getIntrinsicHeight());
							cropImageView.setDrawable(drawable, 250, 250);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		findViewById(R.id.rotate_90).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Bitmap bitmap = decodeSampledBitmap(imageUri);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							int w_p = (int) (w / 1.5);
							int h_p = (int) (h / 1.5);
							bitmap = Bitmap.createScaledBitmap(bitmap, w_p,
									h_p, true);
							Matrix matrix = new Matrix();
							Log.d("hanvcrop", "w before: " + w_p);
							Log.d("hanvcrop", "h before: " + h_p);
							rotation += 90;
							if (rotation >= 360)
								rotation -= 360;
							matrix.postRotate(rotation);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, w_p, h_p,
									matrix, true);
							Drawable drawable = new BitmapDrawable(
									getResources(), bitmap);
							Log.d("hanvcrop",
									"width after: " + drawable.getIntrinsicWidth());
							Log.d("hanvcrop",
									"height after: " + drawable.getIntrinsicHeight());
							cropImageView.setDrawable(drawable, 250, 250);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		/**
		 * button start crop image
		 */
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// When the extra is missing this falls back to 9999, so the file becomes
						// lockscreen_9999.png.
						final int button_num = getIntent().getIntExtra("button_num", 9999);
						final Resources resources = getResources();
						final float dp = 74;
						final float dp_border = 2;
						// Converts 74 dp and 2 dp to pixels for the screen density. At density 2.0
						// they round to 148 and 4.
						final float sizeDP = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, dp,
								resources.getDisplayMetrics());
						final float sizeDP_border = TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
										dp_border,
										resources.getDisplayMetrics());
						int size = Math.round(sizeDP);
						int size_border = Math.round(sizeDP_border);

						try {
							Bitmap bitmap = Bitmap.createScaledBitmap(cropImageView.getCropImage(), size, size, true);

							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// For the square 148 px bitmap the radius is 74, the largest circle
							// that fits.
							int radius = Math.min(height / 2, width / 2);

							// Adds 4 px on every side so the outline, which is stroked centered on
							// the circle's edge, is not clipped. The 148 px example gives a 156 px
							// canvas centered at 78.
							Bitmap output = Bitmap.createBitmap(width + 8,
									height + 8, Bitmap.Config.ARGB_8888);

							Paint p = new Paint();
							p.setAntiAlias(true);

							Canvas c = new Canvas(output);
							// Fills the canvas with full transparency so the corners outside the
							// circle stay see-through.
							c.drawARGB(0, 0, 0, 0);
							p.setStyle(Paint.Style.FILL);

							// This filled circle acts as a mask. Only its pixels survive when the
							// photo is drawn next.
							c.drawCircle((width / 2) + 4, (height / 2) + 4,
									radius, p);

							// SRC_IN keeps source pixels only where the destination already has
							// alpha, which clips the photo to the disc.
							p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

							c.drawBitmap(bitmap, 4, 4, p);
							// Clearing the transfer mode lets the white ring be painted over the
							// result instead of being masked.
							p.setXfermode(null);
							p.setStyle(Paint.Style.STROKE);
							p.setColor(Color.WHITE);
							p.setStrokeWidth(size_border);

							// Uses the same center and radius as the mask, so the ring traces the
							// disc's edge.
							c.drawCircle((width / 2) + 4, (height / 2) + 4,
									radius, p);

							try {
								// The mkdirs result is not checked. If the folder cannot be made,
								// opening the stream throws FileNotFoundException, and that branch
								// returns without leaving this screen.
								new File(Storage.rootPath
										+ "/hpv_keypad_photo").mkdirs();
								OutputStream fos = new FileOutputStream(
										Storage.rootPath + "/hpv_keypad_photo/lockscreen_" + button_num + ".png");
								// PNG is lossless, so the quality value of 100 is ignored, and the
								// alpha from the ARGB_8888 bitmap is kept.
								output.compress(
										Bitmap.CompressFormat.PNG, 100, fos);
								fos.close();
							} catch (FileNotFoundException e) {
								Log.d("fixbug", "file not found");
								e.printStackTrace();
								return;
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}

							// Hands on the saved file path and the button number. Calling finish
							// afterwards removes this screen from the back stack.
							Intent intent = new Intent(context,
									SetTextActivity.class);
							intent.putExtra("img_direction_after_crop", Storage.rootPath + "/hpv_keypad_photo/lockscreen_" + button_num + ".png");
							intent.putExtra("number_btn_crop", button_num);
							startActivity(intent);
							finish();
						} catch (IllegalArgumentException e) {
							// no usable crop; nothing is saved
						}
					}
				}).start();


			}
		});
	}

	/**
	 * Wraps the sampled decode in a drawable, which holds no bitmap when decoding fails.
	 */
	public Drawable loadDrawable(Uri uri) {
		Drawable d = null;

		try {
			Bitmap bitmap = decodeSampledBitmap(uri);
			d = new BitmapDrawable(getResources(), bitmap);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * Decodes twice: first for bounds only, then at a sample size that brings the image near 400 x
	 * 800. Returns null if a stream cannot be opened or any step throws.
	 */
	public Bitmap decodeSampledBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			int REQUEST_WIDTH = 400;
			int REQUEST_HEIGHT = 800;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			// Decode image size only
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int width = options.outWidth;
			int height = options.outHeight;
			int scale = 1;
			// Example: 1200 x 1600 gives widthScale 1200/400+1 = 4 and heightScale 1600/800+1 = 3.
			// The larger value wins, so scale is 4 and the result is 300 x 400. The +1 also
			// applies at exact multiples, so an 800 px width gives 3.
			if (width > REQUEST_WIDTH || height > REQUEST_HEIGHT) {
				int widthScale = 1;
				if (width > REQUEST_WIDTH)
					widthScale = width / REQUEST_WIDTH + 1;

				int heightScale = 1;
				if (height > REQUEST_HEIGHT)
					heightScale = height / REQUEST_HEIGHT + 1;

				scale = (widthScale > heightScale) ? widthScale : heightScale;
			}
			// New options drop inJustDecodeBounds so this decode returns pixels. The stream is
			// opened again because the first one was read and closed. The decoder rounds
			// inSampleSize down to a power of two, so a scale of 3 samples by 2.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {

		}
		return bitmap;
	}
}
