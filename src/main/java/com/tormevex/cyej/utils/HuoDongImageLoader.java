/*
 * Loads images for FlowView items on a five-thread pool shared by every loader. Each request
 * becomes a LoadImageRunnable that decodes the file from the SD-card directory, downloads it
 * through FileUtils and decodes again on a miss, then fits it to the requested width. The result
 * is posted through a Handler to the thread that built the loader. There the callback applies the
 * bitmap only if the view still shows the same file name without its extension, so a reused view
 * never gets another item's image.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tormevex.cyej.HuoDongActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.selfview.FlowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载,获取图片
 */
public class HuoDongImageLoader {

	/**
	 * statfs对象
	 */
	private static StatFs sExternalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
	
	/**
	 * SD卡的图片加载路径
	 */
	private final String mSdFilePath = Environment.getExternalStorageDirectory() + "/cyej/images/huodong";
	
	
	/**
	 * 线程池
	 */
	private ExecutorService mExecutorService;

	/**
	 * 所有加载器共用的线程池
	 */
	private static final ExecutorService sExecutorService = Executors.newFixedThreadPool(5);
	
	/**
	 * 用于回到主线程刷新图片的Handler
	 */
	private Handler mHandler;
	
	private HuoDongActivity mContext;

	public HuoDongImageLoader(Context context) {
		// The cast throws ClassCastException unless the context is a HuoDongActivity, which the
		// callbacks need for addImageView and resources.
		mContext = (HuoDongActivity) context;
		mExecutorService = sExecutorService;
		// A no-argument Handler binds to the calling thread's Looper, so the loader must be built
		// on the thread that may touch views.
		mHandler = new Handler();
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView 刷新图片的FlowView 
	 * @param fileName 刷新图片的文件名
	 * @param width 所要显示图片的宽度
	 */
	public void loadImage(final FlowView imageView, final String fileName, final int width) {
		// Empty names are dropped here because LoadImageRunnable would otherwise fail cutting the
		// extension.
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		LoadImageRunnable runnable = new LoadImageRunnable(fileName, width, new ImageCallback() {
			@Override
			public void refresh(String c_key, Bitmap bitmap) {
				String name = imageView.getFlowTag().getFileName();
				// The view's tag may have changed since the request was queued; for "a.jpg" the
				// key is "a". A name without a dot makes substring(0, -1) throw.
				String key = name.substring(0, name.lastIndexOf("."));
				if (null != bitmap && c_key.equals(key)) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					if(null == params){
						// Existing params keep their size and only get a 4-pixel bottom margin;
						// without params the view takes the bitmap's own size.
						params = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
					}
					params.setMargins(0, 0, 0, 4);
					imageView.setLayoutParams(params);
					imageView.bitmap = bitmap;
					imageView.setImageBitmap(bitmap);
					mContext.addImageView(imageView, bitmap);
				}
			}
		});
		mExecutorService.execute(runnable);
	}
	
	/**
	 * 重新加载图片
	 * 
	 * @param imageView 刷新图片的FlowView
	 * @param fileName 刷新图片的文件名
	 * @param width 所要显示图片的宽度
	 */
	public void reloadImage(final FlowView imageView, final String fileName, final int width) {
		
		// Since && binds tighter than ||, this skips views that still hold a live bitmap, and
		// empty names.
		if (null != imageView.bitmap && !imageView.bitmap.isRecycled() || TextUtils.isEmpty(fileName)) {
			return;
		}
		
		LoadImageRunnable runnable = new LoadImageRunnable(fileName, width, new ImageCallback() {
			@Override
			public void refresh(String c_key, Bitmap bitmap) {
				String name = imageView.getFlowTag().getFileName();
				String key = name.substring(0, name.lastIndexOf("."));
				if (null != bitmap && c_key.equals(key)) {
					imageView.bitmap = bitmap;
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		mExecutorService.execute(runnable);
	}

	/**
	 * 
	 * @param filePath 文件路径
	 * @param width 所要显示图片的宽度
	 * @return 解码并缩放后的Bitmap
	 */
	private Bitmap getBitmapFromFile(String filePath, int width) {
		Bitmap bitmap = null;
		File nFile = new File(filePath);
		if (!nFile.exists() || !nFile.canRead()) {
			return null;
		}
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(nFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (null != fs) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample size can be chosen
				// before any pixels are allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
				// Example: 1200x900 shown at width 300 gives height 225 and sample max(4, 4) = 4.
				// The decoder rounds a sample size down to a power of two, so the result can still
				// be wider than the target.
				options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                if(bitmap != null) {
                    // Shrinks anything still wider than the target, e.g. 1000 wide with sample 3
                    // (decoded at 2) gives 500, scaled by 0.6 to 300.
                    bitmap = matrixBitmap(bitmap, width) ;
                }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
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
	 * 对Bitmap进行缩放处理
	 */
	private Bitmap matrixBitmap(Bitmap bitmap, int width) {
		float scale = 1.0f;
		float bitmapWidth = bitmap.getWidth();
		if(bitmapWidth > width) {
			scale =  width / bitmapWidth;
		}

		if(scale != 1.0f) {
			try {
				Matrix m = new Matrix();
				m.postScale(scale, scale);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (newBitmap != null) {
					// The source is recycled only once a replacement exists, so the caller always
					// gets a usable bitmap.
					bitmap.recycle();
					bitmap = newBitmap;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 计算图片解码时的采样率
	 * @param bitmapWidth 原图片宽度
	 * @param bitmapHeight 原图片高度
	 * @param width 所要显示图片的宽度
	 * @return 采样率
	 */
	private int computeSampleSize(int bitmapWidth, int bitmapHeight, int width) {
		// Target height keeps the aspect ratio, e.g. 900 * 300 / 1200 = 225, and samples are
		// whole-number ratios of source to target.
		int height = (bitmapHeight  * width) / bitmapWidth;
		int sampleSize = 1;

		if (bitmapWidth > width) {
			if(bitmapHeight > height) {
				sampleSize = Math.max(bitmapWidth / width, bitmapHeight / height);
			} else {
				sampleSize = bitmapWidth / width;
			}
		} else {
			if(bitmapHeight > height){
				if(bitmapWidth > width) {
					sampleSize = Math.max(bitmapWidth / width, bitmapHeight / height);
				} else {
					sampleSize = bitmapHeight / height;
				}
			}
		}
		
		return sampleSize;
	}


	
	/**
	 * 获取到默认的图片
	 * @return DefaultBitmapDrawable 
	 */
	public BitmapDrawable readDefaultBitmap( ){
		// Decodes the bundled background resource at full size with no sampling and returns null
		// if decoding fails.
		InputStream imageInputStream = mContext.getResources().openRawResource(R.drawable.huodongbg);
		BitmapDrawable defaultBitmapDrawble = null;
		if(imageInputStream != null){
			try {
				Bitmap hadbitmap = BitmapFactory.decodeStream(imageInputStream);
				if(hadbitmap != null) {
					defaultBitmapDrawble = new BitmapDrawable(mContext.getResources(), hadbitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				try {
					imageInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return defaultBitmapDrawble;
	}
	

	/**
	 * This private interface hides the package's Drawable-based ImageCallback inside this class
	 * and carries a Bitmap instead.
	 */
	private interface ImageCallback {
		public void refresh(String key, Bitmap bitmap);
	}

	/**
	 * 加载图片线程
	 */
	private class LoadImageRunnable implements Runnable {
		private String mFileName;
		private ImageCallback mImageCallback;
		private String mKey;
		private int mWidth;

		public LoadImageRunnable(String fileName, int width, ImageCallback imageCallback) {
			mFileName = fileName;
			mWidth = width;
			mImageCallback = imageCallback;
			// The image is stored on disk under the name without its extension, and this key is
			// also what the callback compares.
			mKey = mFileName.substring(0, mFileName.lastIndexOf("."));
		}

		@Override
		public void run() {
			Bitmap bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey, mWidth);

			if (null == bitmap && !TextUtils.isEmpty(mKey)) {
				// The download uses the full name but saves under the key, so the second decode
				// reads the just-written file; a failure leaves null, which the callbacks ignore.
				FileUtils.getInstance().downloadFile(ConstantData.HUODONG_ALBUM_URL + mFileName, mSdFilePath, mKey, sExternalStatFs);
				bitmap = getBitmapFromFile(mSdFilePath + "/" + mKey, mWidth);
			}
			if(null != bitmap) {
				// Enlarges images narrower than the target, so together with matrixBitmap the
				// width ends near the requested one.
				bitmap = zoomBitmap(bitmap, mWidth);
			}
			refreshImage(bitmap);
		}

		/**
		 * 刷新图片
		 * 
		 * @param bitmap
		 */
		private void refreshImage(final Bitmap bitmap) {
			// Posting moves the view update off the pool thread onto the Handler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImageCallback.refresh(mKey, bitmap);
				}
			});
		}
	}
	
	/**
	 * 将宽度小于width的图片放大到width
	 */
	protected Bitmap zoomBitmap(Bitmap bitmap, float width) {
		try {
			float bitmapWidth = bitmap.getWidth();
			if(bitmapWidth < width) {
				// Example: a 200-wide bitmap for width 300 is scaled by 1.5.
				float scale = width / bitmapWidth;
				if(scale != 1.0f){
					Matrix m = new Matrix();
					m.postScale(scale, scale);
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					if (newBitmap != null) {
						bitmap.recycle();
						bitmap = newBitmap;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
