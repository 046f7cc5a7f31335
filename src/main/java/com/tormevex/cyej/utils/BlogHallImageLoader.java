/*
 * Loads bitmaps into ImageViews through an in-memory LRU cache, a second soft-reference cache, a
 * file cache under mSdFileDir and HTTP download. loadImage checks both memory caches; on a miss it
 * shows a default resource bitmap at 70dp square and, when asked to load asynchronously and
 * external storage is mounted, queues a LoadImageRunnable on a five-thread pool. The runnable
 * reads the cached file, downloads it if absent, decodes it with sampling, scaling and EXIF
 * rotation, puts it in the LRU cache and posts back through mHandler. There, the view found by tag
 * equal to the key gets the bitmap. Bitmaps evicted from the LRU cache move to the soft-reference
 * map, and mThreadsMap keeps at most one pending load per key.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于下载及缓存网络图片的类
 */
public class BlogHallImageLoader {
	/**
	 * Upper bound on soft-reference entries; removeEldestEntry drops the least recently accessed
	 * one once a 51st is added.
	 */
	private static final int SOFT_CACHE_CAPACITY = 50;
	/**
	 * Created once for the external storage root and refreshed with restat before each download's
	 * space check.
	 */
	private static StatFs sExternalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

	/**
	 * A quarter of the heap bytes free when the loader is built, not of the maximum heap; e.g. 16
	 * MB free gives a 4 MB budget, measured in the byte units sizeOf returns.
	 */
	private int mLruCacheMaxSize = (int)(Runtime.getRuntime().freeMemory() / 4);

	/** 图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会将最少最近使用的图片移除掉 */
	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(mLruCacheMaxSize) {
		@Override
		  /*计算每张图片占用的内存大小*/
		protected int sizeOf(String key, Bitmap value) {
			// Bytes held by the pixels, e.g. a 100×100 ARGB_8888 bitmap has 400 row bytes, so 400
			// × 100 = 40000.
			return value!=null ? value.getRowBytes() * value.getHeight() : 0;
		}

		// Runs on eviction, explicit removal or replacement of a key, so a displaced bitmap stays
		// reachable through the soft cache until the garbage collector clears it.
		@Override
		  /*图片被移出或被替换时调用*/
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			/*被移出的图片不为空则将图片放入软引用缓存中*/
			if(oldValue != null)
			    putBitmapToSoftCache(key, oldValue);
		}
	};

	/** 软链接缓存图片 */
	private Map<String, BitmapSoftReference> mSoftCache = Collections.synchronizedMap(new LinkedHashMap<String, BitmapSoftReference>(SOFT_CACHE_CAPACITY, 0.75f, true){

		private static final long serialVersionUID = -4442872552043088942L;

		// The map was built with access order true, so every get moves an entry to the end and the
		// eldest entry is the least recently read.
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, BitmapSoftReference> eldest) {
			boolean isRemove = size() > SOFT_CACHE_CAPACITY;
			return isRemove;
		}
	});

	/**
	 * Soft references whose bitmaps have been cleared are enqueued here; putBitmapToSoftCache
	 * drains it to drop their dead map entries.
	 */
	private ReferenceQueue<Bitmap> mRefQueue = new ReferenceQueue<Bitmap>();

	/**
	 * At most five loads run at once; further runnables wait in the pool's queue.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	/** 执行LoadImageRunnable线程的map*/
	private Map<String, LoadImageRunnable> mThreadsMap = new HashMap<String, LoadImageRunnable>();

	/**
	 * Bound to the Looper of the thread that constructs the loader, so every refresh callback, and
	 * with it the removal from mThreadsMap, runs on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set only by the two-argument constructor, which appends bitmapDir to the storage root with
	 * no separator added.
	 */
	private String mSdFileDir;

	private Context mContext;

	/**
	 * Default bitmaps keyed by resource id, decoded once and reused; a failed decode stores null,
	 * so the next miss tries again.
	 */
	private SparseArray<Bitmap> mDefBmpArray = new SparseArray<Bitmap>();

	public BlogHallImageLoader(Context context) {
		mContext = context;
	}

	public BlogHallImageLoader(Context context, String bitmapDir) {
		this(context);
		mSdFileDir = Environment.getExternalStorageDirectory() + bitmapDir;
	}

	/**
	 * Decodes as RGB_565, two bytes per pixel, and returns null after any exception or
	 * OutOfMemoryError instead of throwing.
	 */
	private Bitmap getDefBitmap(int resId) {
		Bitmap bitmap = null;
		InputStream is = null;
		try{
			is = mContext.getResources().openRawResource(resId);
			if(is != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}finally{
			try {
				if(is != null)
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * @param defId 默认图片id
	 * @param isAsyncLoad 是否异步加载图片
	 */
	public void loadImage(ImageView contentImage, View parent, String imgKey, 
			String  imgUrl, int width, int height, int defId, boolean isAsyncLoad) {
		// imgKey serves as the cache key, the file name under mSdFileDir and the tag the callback
		// searches for in parent.
		Bitmap bitmap = getBitmapFromCache(imgKey);
		/*缓冲中没有图片*/
		if(bitmap == null) {
			Bitmap defBitmap = mDefBmpArray.get(defId);
			if(defBitmap == null) {
				defBitmap = getDefBitmap(defId);
				mDefBmpArray.put(defId, defBitmap);
			}
			/*设置默认图*/
			setBlogImage(contentImage, defBitmap, CYEJUtils.dip2px(mContext, 70), CYEJUtils.dip2px(mContext, 70));
			/*需要异步加载且SD卡已挂载时下载图片*/
			if(isAsyncLoad && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// When this is skipped, the default image stays until the key is loaded some other
				// way.
				AsyncLoadImage(parent, imgKey, imgUrl, width, height);
			}
		} else {
			setBlogImage(contentImage, bitmap, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 设置listViewItem的图片
	 */
	private void setBlogImage(ImageView contentImage, Bitmap bitmap, int width, int height) {
		// The ImageView must already have layout params, since their width and height are written
		// directly.
		LayoutParams lp = contentImage.getLayoutParams();
		lp.width = width;
		lp.height = height;
		contentImage.setLayoutParams(lp);
		contentImage.setImageBitmap(bitmap);
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		if(TextUtils.isEmpty(url))
			return bitmap;
		/*先从一级缓冲中找*/
		synchronized (mLruCache) {
			bitmap = mLruCache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		/*一级缓存没有再从软引用中找*/
		synchronized (mSoftCache) {
			// A soft hit is taken out of the soft map and re-added to the LRU cache below; a
			// cleared reference is simply dropped.
			BitmapSoftReference bitmapReference = mSoftCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				/*如果软引用中有则放入一级缓存*/
				if (bitmap != null) {
					mSoftCache.remove(url);
				} else {
					mSoftCache.remove(url);
				}
			}
		}
		if (bitmap != null) {
			// This put can evict other LRU entries, which entryRemoved then moves into the soft
			// cache.
			putBitmapToCache(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 异步加载网络图片
	 */
	private void AsyncLoadImage(final View parent, String imgKey, String  imgUrl, int width, int height) {
		/*确认队列中是否已经存在了要生成的缩略图*/
		boolean b = mThreadsMap.containsKey(imgKey);
		// A key already queued is not queued again; its entry is removed in refresh whether or not
		// the load succeeded.
		if (!b) {
			LoadImageRunnable loadImageRunnable = new LoadImageRunnable(imgKey, imgUrl, width, height, new ImageCallback(){

				@Override
				public void refresh(String c_key, Bitmap bitmap) {
					//如果bitmap为null则表示图片没有获取成功，所以就不需要刷新了
					if(bitmap != null) {
						/*通过标志找到当前的imageView*/
						ImageView mImageView = (ImageView)parent.findViewWithTag(c_key);
						// The view may have been given another tag since the request, in which
						// case nothing is updated.
						if(mImageView != null) {
							setBlogImage(mImageView, bitmap, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						}
					}
					/*线程队列中去掉当前生成的缩略图*/
					mThreadsMap.remove(c_key);
				}
			});
			/*线程队列中加入当前生成的缩略图*/
			mThreadsMap.put(imgKey, loadImageRunnable);
			mExecutorService.execute(loadImageRunnable);
		}
	}

	/**
	 * 将下载好的图片放入一级缓存中，已备下次使用
	 */
	private void putBitmapToCache(String k, Bitmap bitmap) {
		synchronized (mLruCache) {
			mLruCache.put(k, bitmap);
		}
	}

	/**
	 * 将图片放入软引用缓存中，并先清除已被回收的引用
	 */
	private void putBitmapToSoftCache(String k, Bitmap bitmap) {
		BitmapSoftReference bitmapReference = null;

		// Only removes a map entry that still points at the drained reference, so a newer
		// reference stored under the same key survives.
		while ((bitmapReference = (BitmapSoftReference) mRefQueue.poll()) != null) {
			synchronized (mSoftCache) {
				if (mSoftCache.get(bitmapReference.key) == bitmapReference) {
					mSoftCache.remove(bitmapReference.key);
				}
			}
		}
		bitmapReference = new BitmapSoftReference(bitmap, mRefQueue, k);
		mSoftCache.put(k, bitmapReference);
	}

	/**
	 * 从本地文件中获取图片
	 */
	public Bitmap getBitmapFromFile(String fileName, String isListBlogItem, int width,
			int height) {
		Bitmap bitmap = null;
		String path;
		// An empty second argument means fileName is a full local path; otherwise it is relative
		// to mSdFileDir, as it is for downloads, which pass the URL here.
		if(TextUtils.isEmpty(isListBlogItem)) {
			path = fileName;
		} else {
			path = mSdFileDir + "/" + fileName;
		}
		File file = new File(path);
		if(file.exists() && file.canRead()){
			FileInputStream fs= null;
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(fs != null) {
				/*本地图片才读取其方向信息*/
				int digree = 0; 
				// EXIF orientation is read only for full local paths, not for files under
				// mSdFileDir.
				if(TextUtils.isEmpty(isListBlogItem)) {
					digree = getExifDigree(path);
				}
				try {
					// With neither bound positive, the file is decoded at full size.
					if(width <= 0 && height <= 0){
						bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD());
					}else{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFileDescriptor(fs.getFD(),null,options);
						// For 90 or 270 degrees the image is turned after decoding, so source
						// width and height are swapped before being compared with the target.
						if(digree == 90 || digree == 270){
							options.inSampleSize = computeSampleSize(options.outHeight, options.outWidth,
									width, height);
						}else{
							options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight,
									width, height);
						}
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
					}
					if(bitmap != null) {
						if(digree == 90 || digree == 270){
							// zoomBitmap scales before it rotates, so for quarter turns the bounds
							// are swapped to match the unrotated bitmap.
							bitmap = zoomBitmap(bitmap, digree, height, width);
						}else{
							bitmap = zoomBitmap(bitmap, digree, width, height);
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// A decode exception deletes the file, so the runnable's next attempt finds
					// nothing and downloads it again; OutOfMemoryError leaves the file in place.
					if(file.canWrite()) {
						try {
							file.delete();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} finally{
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * @param path 文件路径
	 * @return 图片方向
	 */
	private int getExifDigree(String path) {
		int degree = 0;
		/*先将缩略图路径转换为原图路径*/
		path = getPathByThumbnail(path);
		// Only paths containing the case-sensitive ".jpg" are checked; any other path gives 0.
		if(path.contains(".jpg")) {
			ExifInterface exifInterface = null; 
			try{ 
				exifInterface = new ExifInterface(path); 
			}catch (IOException e) { 
				e.printStackTrace(); 
			} 
			if(exifInterface != null) { 
				/*获取图片的旋转信息 */
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED); 
				// Mirrored and transposed orientations fall through to 0.
				switch (orientation) { 
				case ExifInterface.ORIENTATION_ROTATE_90: 
					degree = 90; 
					break; 
				case ExifInterface.ORIENTATION_ROTATE_180: 
					degree = 180; 
					break; 
				case ExifInterface.ORIENTATION_ROTATE_270: 
					degree = 270; 
					break;
				default:
					break;
				} 
			} 
		}
		return degree;
	}

	/**
	 * 
	 * 计算缩放比例。如果有一边大于最大值则按这一边的来计算
	 */
	private int computeSampleSize(int outWidth, int outHeight, int destWidth, int destHeight) {
		// Integer ratios: 1000×800 into 300×300 exceeds the width and height, giving 1000/300 = 3
		// and 800/300 = 2, so 3; 200×900 into 300×300 exceeds only the height, giving 3.
		int ratio = 1; 
		/* 首先对最大值进行比较*/
		int scale = -1; 
		if( destWidth > 0 && outWidth > destWidth ) {
			/* 如果没有指定结束高度或图片原始高度小于最大值高度则按宽度缩放 */
			if( destHeight <= 0 || outHeight <= destHeight ) {
				scale = outWidth / destWidth; 
			} else {
				int widthRatio = outWidth / destWidth; 
				int heightRatio = outHeight / destHeight; 
				scale = widthRatio > heightRatio ? widthRatio : heightRatio; 
			}
		} else if( destHeight > 0 && outHeight > destHeight ) {
			/*如果没有指定结束宽度或图片原始宽度小于最大值宽度则按高度缩放 */
			if( destWidth <= 0 || outWidth <= destWidth ) {
				scale = outHeight / destHeight; 
			} else {
				int widthRatio = outWidth / destWidth; 
				int heightRatio = outHeight / destHeight; 
				scale = widthRatio > heightRatio ? widthRatio : heightRatio; 
			}
		}
		/*如果计算出了比率 */
		if( scale != -1 ) {
			ratio = scale; 
		}

		// Stays 1 when the image already fits within every positive bound.
		return ratio; 
	}

	/**
	 * @param urlOrPath thumbnail_path
	 * @return 该url在media中的原url
	 */
	public String getPathByThumbnail(String urlOrPath) {
		String path = urlOrPath;
		// Maps a thumbnail DATA path to its IMAGE_ID, then that id to the original image's DATA;
		// any failed lookup returns the input unchanged.
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID }, MediaStore.Images.Thumbnails.DATA 
				+ "= ?",   new String[] { String.valueOf(urlOrPath) },   null);
		if( cursor != null && cursor.moveToFirst() ) {
			String image_id = cursor.getString(0); 
			/* 使用完了后关闭cursor*/ 
			if( cursor != null ) {
				// The first cursor is closed here before the variable is reused; the later close
				// handles the second cursor or an empty first one.
				try { cursor.close();			 
				} catch(Exception ex) { 
					ex.printStackTrace(); 
				}
			}
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] { MediaStore.Images.ImageColumns.DATA }, MediaStore.Images.ImageColumns._ID
				+ "= ?",  new String[] { String.valueOf(image_id) },  null);
			if( cursor != null && cursor.moveToFirst() ) {
				path = cursor.getString(0); 
			}
		}
		if( cursor != null ) {
			try {
				cursor.close();		 
			} catch(Exception ex) { 
				ex.printStackTrace(); 
			}				
		}
		return path;
	}

	/**
	 * 
	 * 按指定的宽度或者高度缩放图片，并按digree旋转
	 */
	protected Bitmap zoomBitmap(Bitmap bitmap, int digree, int width,
			int height) {
		float scaleWidth = 1, scaleHeight = 1;
		Bitmap tmpBitmap = bitmap;
		try {
			/*如果指定了宽度或者高度的最大值则计算缩放比*/
			if(width > 0 || height > 0) {
				float w = bitmap.getWidth();
				float h = bitmap.getHeight();
				float tmpScaleWidth = width/ w;
				float tmpScaleHeight = height/ h;
				/*优先判断是否所有都小于最大值*/
				if(w < width && h < height) {
					if(tmpScaleWidth > tmpScaleHeight) {
						scaleWidth = scaleHeight = tmpScaleHeight;
					}else {
						scaleWidth = scaleHeight = tmpScaleWidth;
					}
					/*如果没有指定结束高度或图片原始高度小于最大值高度则按宽度缩放*/
				}else if(width > 0 && w > width) {
					/*如果指定了最大高度*/
					if(height > 0) {
						/*如果宽度缩放的比例比高度指定的缩放比例小则按照宽度的比例缩放,否则按照高度的缩放比例缩放*/
						if(tmpScaleWidth > tmpScaleHeight) {
							scaleWidth = scaleHeight = tmpScaleHeight;
						}else {
							scaleWidth = scaleHeight = tmpScaleWidth;
						}
					}else {
						scaleWidth = scaleHeight = tmpScaleWidth;
					}
				}else if(height > 0 && h > height) {
					if(width > 0) {
						if(tmpScaleWidth > tmpScaleHeight) {
							scaleWidth = scaleHeight = tmpScaleHeight;
						}else {
							scaleWidth = scaleHeight = tmpScaleWidth;
						}
					}else {
						scaleWidth = scaleHeight = tmpScaleHeight;
					}
				}
			}
			/*需要缩放或旋转时生成新的图片 */
			if( scaleWidth != 1 || scaleHeight != 1 || digree != 0 ) {
				// 得到新的图片
				Matrix matrix = new Matrix();
				// Scale is applied first, then rotation; createBitmap sizes the result to the
				// transformed bounds, so 300×200 turned 90 degrees comes out 200×300.
				matrix.postScale(scaleWidth, scaleHeight);
				/*把图片的旋转信息加入进Matrix中*/
				matrix.postRotate(digree);
				tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix,true);
				// The input bitmap is recycled once a new one exists, so callers must use only the
				// returned bitmap.
				if(tmpBitmap != null) {
					/*回收原来的bitmap*/
					bitmap.recycle();
				}else {
					tmpBitmap = bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return tmpBitmap;
	}

	/**
	 * 下载网络图片并从本地文件中读取
	 * @return 下载并缩放后的图片
	 */
	public Bitmap downloadImage(String fileName, String fileUrl, int width, int height) {
		// Passing fileUrl as the second argument makes the file resolve under mSdFileDir, matching
		// where the download wrote it.
		downloadImage(fileUrl, mSdFileDir, fileName, sExternalStatFs);
		return getBitmapFromFile(fileName, fileUrl, width, height);
	}

	/**
	 * 下载文件到指定文件夹，使用get方式请求
	 */
	private void downloadImage(String downloadUrl, String dir, String fileName, StatFs fs){
		// Missing URL, directory or name means nothing is downloaded, and the caller's next decode
		// simply finds no file.
		if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName))
			return;
		URL url;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File tmpFile = null;
		try {
			url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Ten seconds to connect and fifteen to read; a timeout lands in the catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any non-200 response writes no file.
			int c = conn.getResponseCode(); 
			//请求成功
			if(c == HttpURLConnection.HTTP_OK){
				// This is -1 when the server sends no length, which lowers the space check's
				// requirement by one byte.
				int length = conn.getContentLength();
				/*检测存储空间使用情况*/
				if(fs != null)
					fs.restat(Environment.getExternalStorageDirectory().getPath());
				if(getFreeSpaceOnMemory(fs, length)) {
					is = conn.getInputStream();
					tmpFile = createFile(dir, fileName);
					// Returning here still runs the finally block, which closes the stream and
					// connection.
					if(tmpFile == null) 
						return;
					fos = new FileOutputStream(tmpFile);
					byte[] b = new byte[1024];
					int temp = 0;
					while((temp = is.read(b))!=-1){
						fos.write(b, 0, temp);
					}
				}else {
					Log.e("FileUtils--downloadImage", "The sdcard disk space is not enough");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted so it is never decoded as a cached image.
			if(tmpFile != null) {
				tmpFile.delete();
			}
		} finally{
			if(fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 检测sdcard是否有足够的空间
	 */
	private boolean getFreeSpaceOnMemory(StatFs statFs, int length) {
		//检测本地可用存储空间是否比文件大小多出10M
		boolean b = (statFs != null && (Math.abs((long) statFs.getAvailableBlocks()
				* statFs.getBlockSize()) > (length + 10 * 1024 * 1024L)));
		// Free space is blocks times block size as a long and must exceed the length plus 10 MB,
		// e.g. a 5 MB file needs over 15 MB free; a null StatFs always yields false.
		return b;
	}

	/** 创建文件，根据输入的文件夹名字和文件全名来创建，*/
	private File createFile(String dir, String fileName){  
		File dirF = new File(dir);
		
		if(!dirF.exists()) {
			dirF.mkdirs();
		}
		// The mkdirs result is not checked directly; these tests decide whether the directory is
		// usable.
		if(!dirF.exists() || !dirF.isDirectory() || !dirF.canWrite()) {
			return null;
		}
		File file  = new File(dir, fileName);
		try{  
			// An existing file is kept here and then truncated when the FileOutputStream opens it.
			file.createNewFile();  
		}catch (IOException e){  
			e.printStackTrace();  
		}  
		if(file.exists() && file.canWrite())
			return file;
		return null;  
	}  

	/**
	 * 用于管理软接图片的类
	 */
	private class BitmapSoftReference extends SoftReference<Bitmap> {
		/**图片的缓存key*/
		private String key = "";

		/**
		 * The key lets a reference drained from the queue find and remove its own map entry.
		 */
		public BitmapSoftReference(Bitmap bitmap,
				ReferenceQueue<Bitmap> queue,  String keyStr) {
			super(bitmap, queue);
			this.key = keyStr;
		}
	}

	/**
	 * Called on the handler thread with a null bitmap when loading failed.
	 */
	private interface ImageCallback{
		void refresh(String key, Bitmap bitmap);
	}

	private class LoadImageRunnable implements Runnable {
		private String key;
		private String url;
		private ImageCallback imageCallback;
		private int width, height;

		public LoadImageRunnable(String key, String url, int width, int height, ImageCallback imageCallback) {
			this.key = key;
			this.url = url;
			this.imageCallback = imageCallback;
			this.width = width;
			this.height = height;
		}

		public void run() {
			/*首先确认文件夹中是否已经下载过改图片*/
			Bitmap bitmap = getBitmapFromFile(key, url, width, height);
			/*如果文件中也没有则下载文件*/
			if(bitmap == null && !TextUtils.isEmpty(url)) {
				downloadImage(url, mSdFileDir, key, sExternalStatFs);
				bitmap = getBitmapFromFile(key, url, width, height);
			}
			/*获取成功则放入一级缓存*/
			if(bitmap != null)
				putBitmapToCache(key, bitmap);
			// Posted even for a null bitmap so the pending entry in mThreadsMap is always cleared.
			refreshImage(bitmap);
		}

		private void refreshImage(final Bitmap bitmap) {
			mHandler.post(new Runnable() {
				public void run() {
					imageCallback.refresh(key, bitmap);
				}
			});

		}

	}
}
