/*
 * Saves bitmaps as PNG files under a fixed external-storage image folder, checks whether a file
 * exists there, and decodes image files downsampled to a target size. Sizes are read with a
 * bounds-only decode before the real decode chooses a sample factor. The two shared static Options
 * objects are locked during use because decodes set their fields.
 */
package com.tormevex.cyej.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {
	private final static Size ZERO_SIZE = new Size(0, 0);
	private final static BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
	private final static BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();

	static {
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		OPTIONS_GET_SIZE.inJustDecodeBounds = true;
	}

	/**
	 * Minimum free external space, in MB, needed before saving.
	 */
	private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;
	private static int MB = 1024 * 1024;

	public static final String DIR ;
	static{
		DIR=Environment.getExternalStorageDirectory() + "/cyej/down/images";
	}

	public static void saveBmpToSd(Bitmap bm, String url,CommonActivity c) {
		// Skips saving when less than 1 MB is free or external storage is not mounted.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}

		String filename = "";

		try {
			// The file name is the last path segment: "a/b/c.png" gives "c.png".
			String[] temp = url.split("/");
			filename = temp[temp.length - 1];
		} catch (Exception e) {
		}

		File dirPath = new File(DIR);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		File file = new File(DIR + "/" + filename);
		OutputStream outStream = null;
		try {
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// Always written as PNG whatever the name says; the quality value of 100 has no effect
			// for PNG.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			ImeUtil.showToast(c, R.string.pic_save, 2000);
		} catch (Exception e) {
			ImeUtil.showToast(c, R.string.pic_save_fail, 2000);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * DIR is joined with no separator, so url must start with "/".
	 */
	public static boolean Exist(String url) {
		File file = new File(DIR + url);
		return file.exists();
	}

	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Example: 1000 blocks of 4096 bytes is 4,096,000 bytes, which truncates to 3 MB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	private static void closeInputStream(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Size getBitMapSize(String path) {
		File image = new File(path);
		if (image.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(image);
				// The lock keeps another thread from overwriting outWidth/outHeight between the
				// decode and the read.
				synchronized (OPTIONS_GET_SIZE) {
					BitmapFactory.decodeStream(is, null, OPTIONS_GET_SIZE);
					return new Size(OPTIONS_GET_SIZE.outWidth, OPTIONS_GET_SIZE.outHeight);
				}
			} catch (FileNotFoundException e) {
				return ZERO_SIZE;
			} finally {
				closeInputStream(is);
			}
		} else {
			return ZERO_SIZE;
		}
	}

	/**
	 * width and height must be positive. A second stream is opened inside getBitMapSize, so the
	 * stream used here is still unread when decoding starts.
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		File image = new File(path);

		if (image.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(image);
				Size size = getBitMapSize(path);
				if (size.equals(ZERO_SIZE)) {
					return null;
				}
				// Example: a 1600×1200 image for 400×400 gives factors 4 and 3, so it decodes at 4
				// (400×300); a factor below 1 decodes at full size.
				int widthSampleSize = size.getWidth() / width;
				int heightSampleSize = size.getHeight() / height;
				int sampleSize = Math.max(widthSampleSize, heightSampleSize);
				Bitmap bmp = null;
				synchronized (OPTIONS_DECODE) {
					OPTIONS_DECODE.inSampleSize = sampleSize;
					bmp = BitmapFactory.decodeStream(is, null, OPTIONS_DECODE);
				}
				return bmp;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				closeInputStream(is);
			}
		}
		return null;
	}

	/**
	 * Recycles only once, so a second call on the same bitmap does nothing.
	 */
	public static void destory(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}
}
