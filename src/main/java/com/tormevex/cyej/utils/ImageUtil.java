package com.tormevex.cyej.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and saving of pictures. Saved pictures live in /cyej/DIR/NAME on external
 * storage ("headpic", "adv", "scoreshop", ...).
 */
public class ImageUtil {

	/**
	 * The picture compressed as PNG when type is "png", else as JPEG.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format(type), 100, out);
		return out.toByteArray();
	}

	/**
	 * The picture at path, sampled down to about the screen width for upload; null if it can't
	 * be read.
	 */
	public static Bitmap resizeBitmap(String path, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, CYEJUtils.getDisplayWidth(context));
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap readBitmapFromFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap readDefaultBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Decodes a downloaded picture, sampled down so that it is no wider than the screen.
	 */
	public static Bitmap MicroBitmap(InputStream in, Context context, String url) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, CYEJUtils.getDisplayWidth(context));
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The picture scaled to a third of the screen width, the cell of the activity album.
	 */
	public static Bitmap zoomHuoDImage(Bitmap bitmap, Context context) {
		return zoomImage(bitmap, CYEJUtils.getDisplayWidth(context) / 3);
	}

	/**
	 * The picture scaled to width, keeping its aspect.
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int width) {
		if (width <= 0 || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		float scale = (float) width / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Saves the picture as /cyej/dir/name; false when it can't be written.
	 */
	public static boolean savaImage(Context context, Bitmap bitmap, String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/cyej/" + dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			String lower = name.toLowerCase();
			Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The picture saved as /cyej/dir/name, or null.
	 */
	public static Bitmap getImageBitmap(String dir, String name, Context context) {
		File file = new File(Environment.getExternalStorageDirectory() + "/cyej/" + dir, name);
		if (!file.exists()) {
			return null;
		}
		return readBitmapFromFile(file.getPath());
	}

	public static BitmapDrawable getImageDrawable(String dir, String name, Context context) {
		Bitmap bitmap = getImageBitmap(dir, name, context);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * The profile photo cut to a circle.
	 */
	public static Drawable getHeadpic(Context context, BitmapDrawable drawable, String type) {
		Bitmap source = drawable.getBitmap();
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return new BitmapDrawable(context.getResources(), circle);
	}

	public static Drawable getHeadpic(Context context, BitmapDrawable drawable, String type, String state) {
		return getHeadpic(context, drawable, type);
	}

	private static Bitmap.CompressFormat format(String type) {
		return "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	/**
	 * The power of two that brings the larger side down to about maxSide.
	 */
	private static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		int side = Math.max(width, height);
		while (maxSide > 0 && side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		return sample;
	}
}
