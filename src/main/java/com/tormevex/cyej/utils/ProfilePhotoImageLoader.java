/*
 * Loads profile photos into image views through two memory tiers, a local file and a download. A
 * lookup checks the LRU cache of 30 bitmaps, then the soft-reference cache that takes bitmaps
 * pushed out of the LRU; a hit in the soft tier is moved back into the LRU. A load runs on a pool
 * of five threads: it reads the file named by the key under mSdFilePath and downloads it when
 * absent. It then turns it into a headpic drawn by authentication type and stores that in the LRU
 * cache. Last it posts the result to the Handler, whose callback sets the image only if the view
 * still expects that key.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormevex.cyej.vo.TransObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 用于加载头像图片
public class ProfilePhotoImageLoader {

	/**
	 * Built once when the class loads, shared by every loader and passed to each download.
	 */
	private static StatFs sExternalStatFs = new StatFs(Environment
			.getExternalStorageDirectory().getPath());
	private static final int HARD_CACHE_CAPACITYY = 30;
	private static final int SOFT_CACHE_CAPACITY = 50;
	private Context mContext;
	private Handler mHandler;
	private String mSdFilePath;
	/**
	 * LruCache counts entries here, as sizeOf is not overridden, so it holds 30 bitmaps;
	 * entryRemoved fires on eviction, replacement and removal alike, and each non-null old bitmap
	 * falls into the soft cache.
	 */
	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			HARD_CACHE_CAPACITYY) {

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldBitmap, Bitmap newBitmap) {
			if (oldBitmap != null) {
				putBitmapToSoftCache(key, oldBitmap);
			}
		}
	};
	/**
	 * Access-ordered map: get moves an entry to the end, and once a put makes 51 entries the least
	 * recently used one is dropped.
	 */
	private Map<String, BitmapSoftReference> mSoftCache = Collections
			.synchronizedMap(new LinkedHashMap<String, BitmapSoftReference>(
					SOFT_CACHE_CAPACITY, 0.75F, true) {

				private static final long serialVersionUID = -4442872552043088942L;

				@Override
				protected boolean removeEldestEntry(
						Map.Entry<String, BitmapSoftReference> entry) {
					return size() > SOFT_CACHE_CAPACITY;
				}
			});
	/**
	 * Collects soft references the collector has cleared, so their stale map entries can be purged
	 * in putBitmapToSoftCache.
	 */
	private ReferenceQueue<Bitmap> mRefQueue = new ReferenceQueue<Bitmap>();
	private ExecutorService mExecutorService = Executors
			.newFixedThreadPool(5);
	/**
	 * Keys of list loads still pending; written by the thread calling loadImage and cleared on the
	 * Handler's thread.
	 */
	private Map<String, LoadImageRunnable> mThreadsMap = new HashMap<String, LoadImageRunnable>();

	/**
	 * 构造头像图片加载器
	 * 
	 * @param context
	 * @param bitmapPath
	 *            外部存储下保存图片的相对路径
	 */
	public ProfilePhotoImageLoader(Context context, String bitmapPath) {
		mContext = context;
		// Handler() binds to the calling thread's Looper, so the loader must be built on a thread
		// with a Looper, and every callback runs there.
		mHandler = new Handler();
		// Plain string concatenation, so bitmapPath should start with a separator, e.g.
		// "/cyej/head" gives the external root followed by /cyej/head.
		this.mSdFilePath = Environment.getExternalStorageDirectory() + bitmapPath;
	}
	
	/**
	 * 从缓存中获取关键字为key的Bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromCache(String key) {
		Bitmap bitmap = null;
		// Null or empty keys return null without touching either cache.
		if (TextUtils.isEmpty(key)) {
			return bitmap;
		}
		synchronized (mLruCache) {
			bitmap = mLruCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A soft hit is taken out of the soft cache whether or not its referent is still alive; a
		// live bitmap is then promoted back into the LRU below.
		synchronized (mSoftCache) {
			BitmapSoftReference bitmapSoftRef = mSoftCache.get(key);
			if (bitmapSoftRef != null) {
				bitmap = bitmapSoftRef.get();
				if (bitmap != null) {
					mSoftCache.remove(key);
				} else {
					mSoftCache.remove(key);
				}
			}
		}
		if (bitmap != null) {
			putBitmapToCache(key, bitmap);
		}
		return bitmap;
	}

	public void removeBitmap(String key) {
		synchronized (mLruCache) {
			mLruCache.remove(key);
			// Order matters: removing from the LRU calls entryRemoved, which pushes the bitmap
			// into the soft cache, so the soft removal must come after it.
			mSoftCache.remove(key);
			// The stored file goes too, so the next load for this key downloads again.
			deleteImageFile(key);
		}
	}

	/**
	 * 加载一个头像图片
	 * 
	 * @param imageView
	 *            要加载图片的imageView
	 * @param key
	 *            关键字
	 * @param to
	 *            头像信息
	 */
	public void loadImage(final ImageView imageView, String key, TransObject to) {
		LoadImageRunnable runnable = new LoadImageRunnable(key, to,
				new ImageCallback() {
					@Override
					public void refresh(String c_key, Bitmap bitmap) {
						if (bitmap != null) {
							// The view's tag must be set; comparing it with the key means a view
							// reused for another key while this load ran keeps its newer image.
							String key = imageView.getTag().toString();
							if (key.equals(c_key)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
		mExecutorService.execute(runnable);
	}

	/**
	 * 加载头像图片(用于列表)
	 * 
	 * @param listView
	 *            图片所在的列表
	 * @param key
	 *            关键字
	 * @param to
	 *            头像信息
	 */
	public void loadImage(final AbsListView listView, String key,
			TransObject to) {
		// Only one list load per key at a time; a repeat call while one is pending is dropped, and
		// the pending one updates whichever view then carries the tag.
		if (mThreadsMap.containsKey(key) == false) {
			LoadImageRunnable runnable = new LoadImageRunnable(key, to,
					new ImageCallback() {
						@Override
						public void refresh(String c_key, Bitmap bitmap) {
							if (bitmap != null) {
								// The view is looked up by tag at delivery time, so a row recycled
								// to another key is not found and is left alone.
								ImageView imageView = (ImageView) listView.findViewWithTag(c_key);
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
							// Cleared on success and failure alike so the key can be loaded again.
							mThreadsMap.remove(c_key);

						}
					});
			mThreadsMap.put(key, runnable);
			mExecutorService.execute(runnable);
		}
	}

	/**
	 * 将Bitmap保存如内存中
	 * 
	 * @param bitmap
	 */
	private void putBitmapToCache(String key, Bitmap bitmap) {
		synchronized (mLruCache) {
			mLruCache.put(key, bitmap);
		}
	}

	/**
	 * 将Bitmap保存到SoftCache中
	 * 
	 * @param key
	 * @param bitmap
	 */
	private void putBitmapToSoftCache(String key, Bitmap bitmap) {
		BitmapSoftReference bitmapSoftReference = null;
		// Purges entries whose bitmap was collected; the identity check keeps a newer reference
		// stored under the same key.
		while ((bitmapSoftReference = (BitmapSoftReference) mRefQueue.poll()) != null) {
			synchronized (mSoftCache) {
				if (mSoftCache.get(bitmapSoftReference.key) == bitmapSoftReference) {
					mSoftCache.remove(bitmapSoftReference.key);
				}
			}
		}
		mSoftCache.put(key, new BitmapSoftReference(bitmap, mRefQueue, key));
	}

	/**
	 * 将本地文件转换为Bitmap
	 * 
	 * @param filePath
	 * @return
	 */
	private Bitmap getBitmapFromFile(String filePath) {
		Bitmap bitmap = null;
		
		File imageFile = new File(filePath);
		// A missing or unreadable file yields null, which tells the caller to download.
		if (!imageFile.exists() || !imageFile.canRead()) {
			return bitmap;
		}

		FileInputStream fs = null;
		try {
			fs = new FileInputStream(imageFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (fs != null) {
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				// A decode that throws deletes the file, so a damaged download is fetched afresh
				// next time; an OutOfMemoryError keeps the file.
				if (imageFile.canWrite()) {
					try {
						imageFile.delete();
					} catch (Exception de) {
						de.printStackTrace();
					}
				}
			} finally {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 删除图片文件
	 * 
	 * @param name
	 *            图片名
	 */
	private void deleteImageFile(String name) {
		try {
			File imageFile = new File(mSdFilePath + "/" + name);
			if (imageFile.exists() && imageFile.canWrite()) {
				imageFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于软引用缓存的引用
	 * 
	 */
	private class BitmapSoftReference extends SoftReference<Bitmap> {
		private String key = "";

		public BitmapSoftReference(Bitmap bitmap, ReferenceQueue<Bitmap> q,
				String key) {
			super(bitmap, q);
			this.key = key;
		}
	}
	
	private Bitmap drawableToBitamp(Drawable drawable) {  
		Bitmap bitmap = null;  
        try {
        	int w = drawable.getIntrinsicWidth();
        	int h = drawable.getIntrinsicHeight();
        	// Opaque drawables get RGB_565, others ARGB_8888 to keep transparency; a drawable
        	// without an intrinsic size reports -1, createBitmap throws, and the catch returns
        	// null.
        	bitmap = Bitmap.createBitmap(w, h,drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);	
			// 将drawable绘制到新建的bitmap上
	        Canvas canvas = new Canvas(bitmap);    
	        drawable.setBounds(0, 0, w, h);    
	        drawable.draw(canvas); 
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bitmap;  
	}	
	
	
	/**
	 * 下载图片并保存的多线程
	 * 
	 * 
	 */
	private class LoadImageRunnable implements Runnable {
		private String mKey;
		private String mUrl; // 图片地址
		private String mType; // 认证类型
		private ImageCallback mImageCallback;

		/**
		 * 构造图片
		 * 
		 * @param key
		 * @param to
		 * @param imageCallback
		 */
		public LoadImageRunnable(String key, TransObject to,
				ImageCallback imageCallback) {
			this.mKey = key;
			// to must not be null; the URL is the profile-photo base followed by the photo path.
			this.mUrl = ConstantData.PROFILE_PHOTO_URL + to.getPicPath();
			this.mType = to.getType();
			this.mImageCallback = imageCallback;
		}

		@Override
		public void run() {
			Bitmap bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey);
			// Downloads only when the file is missing or undecodable, then decodes the fresh file;
			// an empty key skips the download.
			if (bitmap == null && !TextUtils.isEmpty(mKey)) {
				FileUtils.getInstance().downloadFile(mUrl, mSdFilePath, mKey,sExternalStatFs);
				bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey);
			}
			// 按认证类型生成头像图片
			if (bitmap != null) {
				try {
					BitmapDrawable	bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
					// 将生成的头像drawable转化为Bitmap
					Bitmap circleBitmap = drawableToBitamp(ImageUtil.getHeadpic(mContext,bitmapDrawable,mType));			
					// Reached only after the headpic conversion returns, so a conversion that
					// throws leaves the original bitmap to be cached instead.
					bitmap.recycle(); // 原图回收
					bitmap = circleBitmap;
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					putBitmapToCache(mKey, bitmap);
				}
			}
			// Posted even for null so list loads clear their pending key.
			refreshImage(bitmap);
			
		}

		/**
		 * 刷新图片
		 * 
		 * @param bitmap
		 */
		private void refreshImage(final Bitmap bitmap) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImageCallback.refresh(mKey, bitmap);
				}
			});
		}

	}

	private interface ImageCallback {
		/**
		 * 回调函数
		 * 
		 * @param key
		 * @param bitmap
		 */
		void refresh(String key, Bitmap bitmap);
	}
}
