/*
 * Keeps decoded bitmaps in two tiers: a byte-bounded LruCache and, behind it, a map of soft
 * references that receives whatever leaves the LruCache. getBitmapFromCache checks the LruCache
 * first, then the soft tier, and moves a live soft hit back into the LruCache. loadImage queues a
 * LoadImageRunnable on a five-thread pool, with at most one pending task per key recorded in
 * mThreadsMap. The task reads the file from external storage, downloads it through FileUtils when
 * it is absent and a URL is given, undoes EXIF rotation, fits it to the screen area and caches it.
 * It then posts back through mHandler to broadcast an Intent whose action is the key.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormevex.cyej.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagerImageLoader {

	/**
	 * Byte budget for the LruCache, set to a quarter of the heap's free memory at construction;
	 * with 40 MB free the cache holds about 10 MB of pixels.
	 */
	private int mLruCacheMaxSize;
	private String mSdFilePath;

	/**
	 * Upper bound on soft-tier entries; once a 51st entry is inserted, removeEldestEntry drops the
	 * least recently accessed one.
	 */
	private static final int SOFT_CACHE_CAPACITY = 50;
	/**
	 * One StatFs for external storage, shared by all instances and passed to every download call.
	 */
	private static StatFs sExternalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

	private LruCache<String, Bitmap> mLruCache;
	private Map<String, BitmapSoftReference> mSoftCache;
	/**
	 * Receives BitmapSoftReferences whose bitmaps the garbage collector has cleared;
	 * putBitmapToSoftCache drains it.
	 */
	private ReferenceQueue<Bitmap> mRefQueue;
	private ExecutorService mExecutorService;
	/**
	 * Keys with a queued or running load. An entry is removed only in the callback posted to
	 * mHandler, so a key cannot be queued again until that callback has run.
	 */
	private Map<String, LoadImageRunnable> mThreadsMap;

	private Handler mHandler;

	public PagerImageLoader(String bitmapPath) {
		mLruCacheMaxSize = (int) (Runtime.getRuntime().freeMemory() / 4);

		mLruCache = new LruCache<String, Bitmap>(mLruCacheMaxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size is counted in bytes as row bytes times height; a 480x800 ARGB_8888 bitmap
				// has 1920-byte rows and counts 1,536,000.
				return value != null ? value.getRowBytes() * value.getHeight() : 0;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null) {
					putBitmapToSoftCache(key, oldValue);
				}
			}
		};

		// The third argument, true, makes the map access-ordered, so get() counts as use and the
		// eldest entry is the least recently read.
		mSoftCache = Collections.synchronizedMap(new LinkedHashMap<String, BitmapSoftReference>(SOFT_CACHE_CAPACITY, 0.75f, true) {
			private static final long serialVersionUID = -4442872552043088942L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, BitmapSoftReference> eldest) {
				return size() > SOFT_CACHE_CAPACITY;
			}
		});

		mRefQueue = new ReferenceQueue<Bitmap>();
		mExecutorService = Executors.newFixedThreadPool(5);
		mThreadsMap = new HashMap<String, LoadImageRunnable>();
		mHandler = new Handler();

		mSdFilePath = Environment.getExternalStorageDirectory() + bitmapPath;
	}

	/**
	 * Returns null for an empty key or a miss in both tiers; a hit in the soft tier costs a
	 * removal there and a put into the LruCache, which may in turn evict other bitmaps into the
	 * soft tier.
	 */
	public Bitmap getBitmapFromCache(String key) {
		Bitmap result = null;

		if (TextUtils.isEmpty(key)) {
			return result;
		}

		// 首先查询 LruCache 缓存
		synchronized (mLruCache) {
			result = mLruCache.get(key);
			if (result != null) {
				return result;
			}
		}

		// 查询 LruCache 缓存没有结果时，查询 SoftCache 缓存
		synchronized (mSoftCache) {
			BitmapSoftReference bitmapSoftRef = mSoftCache.get(key);

			if (bitmapSoftRef != null) {
				// A found reference is removed in both branches: a live bitmap moves to the
				// LruCache below, and a cleared one holds nothing.
				result = bitmapSoftRef.get();
				if (result != null) {
					// 将找到的结果添加到 LruCache 中，并将其从 SoftCache 中移除
					mSoftCache.remove(key);
				} else {
					// 移除此引用
					mSoftCache.remove(key);
				}
			}
		}

		// The put runs after the soft-map lock is released, keeping the same lock order as an
		// eviction, which holds the LruCache lock and then locks the soft map in
		// putBitmapToSoftCache.
		if (result != null) {
			synchronized (mLruCache) {
				mLruCache.put(key, result);
			}
		}

		return result;
	}

	/**
	 * Nothing is returned: success is announced by broadcasting an Intent whose action is the key,
	 * sent only when a bitmap was produced. The key is freed for later loads even when loading
	 * failed.
	 */
	public void loadImage(final Context context, final ImageView mImageView, String key, String url) {
		if (!mThreadsMap.containsKey(key)) {
			LoadImageRunnable runnable = new LoadImageRunnable(key, url, new ImageCallback() {
				@Override
				public void refresh(String c_key, Bitmap bitmap) {
					if (bitmap != null) {
						Intent intent = new Intent(c_key);
						context.sendBroadcast(intent);
					}

					mThreadsMap.remove(c_key);
				}
			});

			mThreadsMap.put(key, runnable);
			mExecutorService.execute(runnable);
		}
	}

	private class LoadImageRunnable implements Runnable {
		private String mKey;
		private String mUrl;
		private ImageCallback mImageCallback;

		public LoadImageRunnable(String key, String url, ImageCallback imageCallback) {
			mKey = key;
			mUrl = url;
			mImageCallback = imageCallback;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;

			// With a URL, the key is a file name under mSdFilePath (key "a.jpg" reads mSdFilePath
			// + "/a.jpg"); without one, the key itself is the full path and nothing is downloaded.
			if (!TextUtils.isEmpty(mUrl)) {
				bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey);
			} else {
				bitmap = getBitmapFromFile(mKey);
			}

			// A download is tried only after the local read failed and a URL exists, and the same
			// path is then read again.
			if (bitmap == null && !TextUtils.isEmpty(mUrl)) {
				FileUtils.getInstance().downloadFile(mUrl, mSdFilePath, mKey, sExternalStatFs);
				bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey);
			}

			if (bitmap != null) {
				bitmap = zoomBitmap(bitmap);
			}

			if (bitmap != null) {
				// The cache stores the scaled bitmap, so later hits are already fitted to the
				// screen.
				putBitmapToCache(mKey, bitmap);
			}

			refreshImage(bitmap);
		}

		private void refreshImage(final Bitmap bitmap) {
			// Posting through mHandler runs the callback on the thread whose Looper the Handler
			// was built on, not on a pool thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImageCallback.refresh(mKey, bitmap);
				}
			});
		}
	}

	private interface ImageCallback {
		void refresh(String key, Bitmap bitmap);
	}

	private void putBitmapToCache(String key, Bitmap bitmap) {
		try {
			synchronized (mLruCache) {
				mLruCache.put(key, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void putBitmapToSoftCache(String key, Bitmap bitmap) {
		try {
			BitmapSoftReference bitmapSoftRef = null;

			// Before adding, cleared references are purged, but a key is removed only if the map
			// still holds that very reference, so a newer reference stored under the same key
			// survives.
			while ((bitmapSoftRef = (BitmapSoftReference) mRefQueue.poll()) != null) {
				synchronized (mSoftCache) {
					if (mSoftCache.get(bitmapSoftRef.key) == bitmapSoftRef) {
						mSoftCache.remove(bitmapSoftRef.key);
					}
				}
			}

			mSoftCache.put(key, new BitmapSoftReference(bitmap, mRefQueue, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class BitmapSoftReference extends SoftReference<Bitmap> {
		/**
		 * Carried so that a reference polled from mRefQueue can find its own map entry.
		 */
		private String key = "";

		public BitmapSoftReference(Bitmap bitmap, ReferenceQueue<Bitmap> queue, String key) {
			super(bitmap, queue);
			this.key = key;
		}
	}

	@SuppressWarnings("resource")
	private Bitmap getBitmapFromFile(String filePath) {
		Bitmap bitmap = null;

		File file = new File(filePath);

		if (!file.exists() || !file.canRead()) {
			return bitmap;
		}

		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fs != null) {
			int digree = getExifDigree(filePath);

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// With inJustDecodeBounds set, only outWidth and outHeight are filled and no
				// pixels are allocated.
				BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

				// 如果图片被旋转了，则宽高要对调
				if (digree == 90 || digree == 270) {
					options.inSampleSize = computeSampleSize(options.outHeight, options.outWidth);
				} else {
					options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
				}

				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
			} catch (OutOfMemoryError e) {
				bitmap = null;
				e.printStackTrace();
			} catch (Exception e) {
				// On any other decode exception the file is deleted if it is writable, so a later
				// load with a URL downloads it again.
				if (file.canWrite()) {
					try {
						file.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				bitmap = null;
			} finally {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bitmap != null) {
				// Rotation happens after subsampling, on the smaller bitmap.
				bitmap = getExifBitmap(bitmap, digree);
			}
		}

		return bitmap;
	}

	/**
	 * Only paths containing ".jpg" are inspected. The three rotation tags map to 90, 180 and 270
	 * degrees; any other value, a missing tag or an unreadable file gives 0.
	 */
	private int getExifDigree(String filePath) {
		int digree = 0;

		if (filePath.contains(".jpg")) {
			ExifInterface exifInterface = null;

			try {
				exifInterface = new ExifInterface(filePath);
			} catch (IOException e) {
				exifInterface = null;
				e.printStackTrace();
			}

			if (exifInterface != null) {
				// 读取图片中相机方向信息
				int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					digree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					digree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					digree = 270;
					break;
				default:
					digree = 0;
					break;
				}
			}
		}

		return digree;
	}

	private Bitmap getExifBitmap(Bitmap bitmap, int digree) {
		if (digree != 0 && bitmap != null) {
			try {
				Matrix m = new Matrix();
				m.postRotate(digree);
				// The rotated copy replaces the bitmap; after an OutOfMemoryError or an exception
				// the unrotated bitmap is returned.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	// 根据屏幕尺寸和图片尺寸计算缩放倍数
	private int computeSampleSize(int bitmapWidth, int bitmapHeight) {
		int s = 1;
		int width = Main.sScreenWidth;
		int height = Main.sScreenHeight - CYEJUtils.sTitleHeight;

		if (bitmapWidth > width && bitmapHeight > height) {
			s = bitmapWidth / width > bitmapHeight / height ? bitmapWidth / width : bitmapHeight / height;
		} else if (bitmapWidth > width) {
			s = bitmapWidth / width;
		} else if (bitmapHeight > height) {
			s = bitmapHeight / height;
		}

		return s;
	}

	/**
	 * Scales by the smaller of the two ratios, preserving aspect and fitting inside the area. With
	 * an area of 720x1200, 1000x750 becomes 720x540 and 360x400 grows to 720x800. On success the
	 * input bitmap is recycled, so callers must use only the returned one.
	 */
	protected Bitmap zoomBitmap(Bitmap bitmap) {
		float scale = 1.0f;

		try {
			float width = Main.sScreenWidth;
			float height = Main.sScreenHeight - CYEJUtils.sTitleHeight;
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();

			float scaleW = width / w;
			float scaleH = height / h;

			if (w < width && h < height) {
				if (scaleW > scaleH) {
					scale = scaleH;
				} else {
					scale = scaleW;
				}
			} else if (w > width || h > height) {
				if (scaleW > scaleH) {
					scale = scaleH;
				} else {
					scale = scaleW;
				}
			}

			if (scale != 1.0f) {
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (resizeBmp != null) {
					bitmap.recycle();
					bitmap = resizeBmp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * evictAll runs first, and entryRemoved pushes every LruCache bitmap into the soft map, so the
	 * loop below recycles those bitmaps too; recycled bitmaps must not be drawn afterwards.
	 */
	public void clearCache() {
		// 清除一级缓存
		mLruCache.evictAll();

		// 清除二级缓存
		synchronized (mSoftCache) {
			Iterator<Map.Entry<String, BitmapSoftReference>> softIterator = mSoftCache.entrySet().iterator();
			while (softIterator.hasNext()) {
				Map.Entry<String, BitmapSoftReference> entry = softIterator.next();
				BitmapSoftReference bitmapSoftRef = entry.getValue();

				if (bitmapSoftRef != null) {
					Bitmap bitmap = bitmapSoftRef.get();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}

					bitmapSoftRef.clear();
				}
			}

			mSoftCache.clear();
		}
	}
}
