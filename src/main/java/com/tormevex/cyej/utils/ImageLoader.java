/*
 * Loads bitmaps for image views through a memory cache tier, a soft-reference tier, a file store
 * and an HTTP download, in that order. loadImage asks getBitmapFromCache first; on a miss it shows
 * a per-resource placeholder and, when external storage is mounted and async loading is requested,
 * queues a LoadImageRunnable on a five-thread pool. The runnable reads the file (sampled, scaled
 * and rotated by EXIF), downloads it into mSdFileDir and reads again if needed, caches the result
 * and posts the callback through mHandler. Bitmaps leaving the LruCache drop into the soft map,
 * and soft hits are promoted back.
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
 * 图片加载器
 */
public class ImageLoader {
        /**
         * Used to open raw placeholder resources and to run MediaStore queries through the content
         * resolver.
         */
        private Context mContext;
        /**
         * Set only by the two-argument constructor; with the one-argument constructor it stays
         * null, and the private downloadImage then returns at its empty-argument check.
         */
        private String mSdFileDir;  // SD卡存放路径
        /**
         * Budget in bytes, matching sizeOf: a quarter of the heap free when the loader is built,
         * e.g. 40 MB free gives 10 MB. It must be declared before mLruCache, because field
         * initializers run in order and LruCache rejects a maximum size of zero or less.
         */
        private int mLruCacheMaxSize = (int) (Runtime.getRuntime().freeMemory() / 4);   // lruCache缓存配置
        /**
         * Created once when the class loads; getFreeSpaceOnMemory calls restat before each read,
         * so the shared instance does not report stale figures.
         */
        private static StatFs sExternalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        /**
         * Key:String：文件路径、url
         * Value：Bitmap
         **/
        private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(mLruCacheMaxSize) {
                // Counts the real pixel bytes, e.g. a 100×100 ARGB_8888 bitmap has 400 row bytes ×
                // 100 rows = 40,000. A null value counts as zero.
                protected int sizeOf(String key, Bitmap value) {
                        return value != null ? value.getRowBytes() * value.getHeight() : 0;
                }

                // LruCache calls this on eviction and also when a put replaces a key or an entry
                // is removed, so every bitmap that leaves this tier, for whatever reason, lands in
                // the soft map.
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                        if (oldValue != null) {
                                // 硬引用缓存区满，将一个最不经常使用的oldvalue推入到软引用缓存区
                                putBitmapToSoftCache(key, oldValue);
                        }
                }
        };

        /**
         * Key:String：文件路径、url
         * Value：Bitmap
         **/
        private static final int SOFT_CACHE_CAPACITY = 50;
        /**
         * The third constructor argument makes the map access-ordered, so a get moves an entry to
         * the tail and reads change the map's structure. Every access therefore has to be
         * synchronized. The explicit blocks lock the wrapper itself, which is the same monitor
         * that synchronizedMap uses for its own methods.
         */
        private Map<String, BitmapSoftReference> mSoftCache = Collections.synchronizedMap(new LinkedHashMap<String, BitmapSoftReference>(SOFT_CACHE_CAPACITY, 0.75f, true) {
                private static final long serialVersionUID = -4442872552043088942L;

                // Runs after each insertion. Only the 51st entry triggers removal of the least
                // recently accessed one, so the map holds at most 50 references.
                protected boolean removeEldestEntry(Map.Entry<String, BitmapSoftReference> eldest) {
                        if (size() > SOFT_CACHE_CAPACITY) {
                                return true;
                        }

                        return false;
                }
        });
        /**
         * The collector enqueues each BitmapSoftReference here after clearing it, and
         * putBitmapToSoftCache drains the queue to drop the dead map entries.
         */
        private ReferenceQueue<Bitmap> mRefQueue = new ReferenceQueue<Bitmap>();

        /**
         * At most five loads run at once; further runnables wait in the executor's queue.
         */
        private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
        /**
         * Pending loads keyed by cache key, so the same key is not queued twice while one load is
         * in flight. It is a plain HashMap, written in AsyncLoadImage and cleared in the callback
         * posted through mHandler.
         */
        private Map<String, LoadImageRunnable> mThreadsMap = new HashMap<String, LoadImageRunnable>();
        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so the loader
         * must be built on a thread that has one, normally the UI thread, and all results are
         * delivered there.
         */
        private Handler mHandler = new Handler();

        public boolean isWhichone_second;
        /**
         * Placeholders are keyed by resource id so each is decoded once. A failed decode stores
         * null, and the next miss tries again.
         */
        private SparseArray<Bitmap> mDefBmpArray = new SparseArray<Bitmap>();

        /**
         * Leaves mSdFileDir null, so only local absolute paths can be loaded; downloads are
         * skipped.
         */
        public ImageLoader(Context context) {
                mContext = context;
        }

        /**
         * dir is appended as text, so it needs a leading separator, e.g. "/imgs" gives the storage
         * root followed by /imgs.
         */
        public ImageLoader(Context context, String dir) {
                this(context);
                this.mSdFileDir = Environment.getExternalStorageDirectory() + dir;
        }


        /**
         * Decodes a placeholder in RGB_565 (2 bytes per pixel instead of 4) with purgeable input.
         * It returns null when the resource cannot be opened or decoded, including on
         * OutOfMemoryError, and closes the stream in every case.
         */
        private Bitmap getDefBitmap(int resid) {
                InputStream inputStream = null;
                Bitmap bitmap = null;

                try{
                        inputStream= mContext.getResources().openRawResource(resid);
                        if(inputStream != null){
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                opt.inPurgeable = true;
                                opt.inInputShareable = true;
                                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                                return bitmap;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                } finally {
                        if (inputStream != null) {
                                try {
                                        inputStream.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }

                return bitmap;
        }

        /**
         * pathUrl is the cache key. It is a local path when fileUrl is empty, otherwise a file
         * name under mSdFileDir. The async result is applied only to the view under parentView
         * whose tag equals pathUrl, so callers must tag imageView with it. A width or height of 0
         * means that side is unbounded.
         */
        public void loadImage(ImageView imageView, View parentView, String pathUrl, String fileUrl, int width, int height, int resId, boolean isAsyncLoad) {
                // 首先从缓存中获取
                Bitmap bitmap = getBitmapFromCache(pathUrl);

                if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                } else {
                        // 缓存中获取不到，先显示默认图片
                        Bitmap tmp = mDefBmpArray.get(resId);
                        // Decodes the placeholder at most once per resource id while it succeeds.
                        if(tmp == null){
                                tmp = getDefBitmap(resId);
                                mDefBmpArray.put(resId,tmp);
                        }

                        imageView.setImageBitmap(tmp);

                        // Without mounted storage, or with isAsyncLoad false, the placeholder
                        // stays in the view.
                        if (isAsyncLoad && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                AsyncLoadImage(parentView, pathUrl, fileUrl, width, height);
                }
        }

        /**
         * Returns null for an empty key. An LRU hit is returned directly. A soft hit is taken out
         * of the soft map and put back into the LRU, so a bitmap lives in only one tier at a time.
         */
        public Bitmap getBitmapFromCache(String key) {
                Bitmap bitmap = null;

                if(TextUtils.isEmpty(key)) return null;

                // The lock pairs with the one in putBitmapToCache, so reads and writes of this
                // tier are serialized on one monitor.
                synchronized (mLruCache) {
                        bitmap = mLruCache.get(key);

                        if (bitmap != null) {
                                return bitmap;
                        }
                }

                // 如果硬引用缓存中找不到，则到软引用缓存中去找
                synchronized (mSoftCache) {
                        // The get touches access order, which is why it sits inside the map's own
                        // lock.
                        BitmapSoftReference bitmapSoftReference = mSoftCache.get(key);

                        if (bitmapSoftReference != null) {
                                bitmap = bitmapSoftReference.get();

                                // Both branches remove the entry: a live bitmap moves up to the
                                // LRU, and a cleared reference is no longer useful.
                                if (bitmap != null) {
                                        //将cache中的内容删除
                                        mSoftCache.remove(key);
                                } else {
                                        mSoftCache.remove(key);
                                }
                        }
                }

                // The promotion may evict other LRU entries, which entryRemoved then pushes into
                // the soft map after the soft lock above has been released.
                if (bitmap != null) {
                        // 将找到的bitmap加入到硬引用cache中
                        putBitmapToCache(key, bitmap);
                }

                return bitmap;
        }

        /**
         * Deduplicates by key, so repeated calls for a key that is still loading do not start a
         * second download. parentView is captured for the callback.
         */
        private void AsyncLoadImage(final View parentView, String pathUrl, String fileUrl, int width, int height) {
                // 如果当前的thread还没开起，那么久开启开起线程
                if (!mThreadsMap.containsKey(pathUrl)) {

                        LoadImageRunnable runnable = new LoadImageRunnable(pathUrl, fileUrl, width, height, new ImageCallback() {
                                public void refresh(String url, Bitmap bitmap) {
                                        if (bitmap != null) {
                                                // The view is looked up by tag when the result
                                                // arrives rather than held directly, so a view now
                                                // showing another key is left alone; the bitmap is
                                                // still cached.
                                                ImageView imageview = (ImageView) parentView.findViewWithTag(url);

                                                if (imageview != null) {
                                                        imageview.setImageBitmap(bitmap);
                                                }
                                        }

                                        // Removed even when loading failed, so a later loadImage
                                        // for the same key retries.
                                        mThreadsMap.remove(url);
                                }
                        });

                        // Registered before execute, so a call arriving while the runnable is
                        // queued is already deduplicated.
                        mThreadsMap.put(pathUrl, runnable);
                        mExecutorService.execute(runnable);
                }
        }

        /**
         * Runs on a pool thread. key names the local file or cache entry, and url is the remote
         * source, which may be empty.
         */
        private class LoadImageRunnable implements Runnable {
                private String url;
                private String key;
                private ImageCallback imageCallback;
                private int width, height;

                public LoadImageRunnable(String key, String url, int width, int height, ImageCallback imageCallback) {
                        this.key = key;
                        this.url = url;
                        this.imageCallback = imageCallback;
                        this.width = width;
                        this.height = height;
                }

                /**
                 * File first; only on a miss with a non-empty url does it download into mSdFileDir
                 * and read the file again.
                 */
                public void run() {
                        Bitmap bitmap = getBitmapFromFile(key, url, width, height);
                        // With an empty url the key is a full local path and nothing is fetched.
                        if (bitmap == null && !TextUtils.isEmpty(url)) {
                                downloadImage(url, mSdFileDir, key, sExternalStatFs);
                                bitmap = getBitmapFromFile(key, url, width, height);
                        }

                        if (bitmap != null) {
                                putBitmapToCache(key, bitmap);
                        }

                        // Called even with a null bitmap, so the pending entry in mThreadsMap is
                        // always cleared.
                        refreshImage(bitmap);
                }

                /**
                 * Hands the result to mHandler's thread, since views may only be touched there.
                 */
                private void refreshImage(final Bitmap bitmap) {
                        mHandler.post(new Runnable() {
                                public void run() {
                                        imageCallback.refresh(key, bitmap);
                                }
                        });
                }
        }

        /**
         * LruCache rejects null keys and values, so callers pass only non-null bitmaps; the put
         * may evict older entries into the soft tier.
         */
        private void putBitmapToCache(String key, Bitmap bitmap) {
                synchronized (mLruCache) {
                        mLruCache.put(key, bitmap);
                }
        }

        /**
         * Keeps the key with the reference, so a reference drained from mRefQueue can find and
         * remove its own map entry.
         */
        private class BitmapSoftReference extends SoftReference<Bitmap> {
                private String key = "";

                public BitmapSoftReference(Bitmap bitmap, ReferenceQueue<Bitmap> referenceQueue, String path) {
                        super(bitmap, referenceQueue);
                        this.key = path;
                }
        }

        /**
         * Reached from entryRemoved whenever a bitmap leaves the LRU, so cleared references are
         * pruned each time this tier grows.
         */
        private void putBitmapToSoftCache(String key, Bitmap bitmap) {
                BitmapSoftReference bitmapSoftReference = null;

                // 移除所有已经被回收的软引用
                do {
                        // Drains references the collector has already cleared, removing their map
                        // entries by the key each reference carries, unless that key now holds a
                        // newer reference.
                        bitmapSoftReference = (BitmapSoftReference) mRefQueue.poll();

                        if (bitmapSoftReference == null) {
                                break;
                        } else {
                                synchronized (mSoftCache) {
                                        if (mSoftCache.get(bitmapSoftReference.key) == bitmapSoftReference) {
                                                mSoftCache.remove(bitmapSoftReference.key);
                                        }
                                }
                        }
                } while (true);

                // synchronizedMap's put is itself locked. A reference replaced here for the same
                // key is later skipped by the identity check when it is drained.
                mSoftCache.put(key, new BitmapSoftReference(bitmap, mRefQueue, key));
        }

        /**
         * With a non-empty fileUrl the key is a file name under mSdFileDir, e.g. "a.jpg" becomes
         * mSdFileDir + "/a.jpg"; otherwise the key is used as an absolute path. Returns null when
         * the file is missing, unreadable or undecodable.
         */
        public Bitmap getBitmapFromFile(String key, String fileUrl, int width, int height) {
                String filepath = key;

                if (!TextUtils.isEmpty(fileUrl)) {
                        filepath = mSdFileDir + "/" + key;
                }

                File iconcache = new File(filepath);

                // A null here is what makes LoadImageRunnable download the file.
                if (!iconcache.exists() || !iconcache.canRead()) {
                        return null;
                }

                FileInputStream fs = null;
                try {
                        fs = new FileInputStream(iconcache);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                }

                if (fs == null) {
                        return null;
                }

                // EXIF rotation is read only for local paths; downloaded files are never rotated.
                int digree = 0;
                if (TextUtils.isEmpty(fileUrl)) {
                        digree = getExifDigree(filepath);
                }

                Bitmap result = null;

                try {
                        // With any bound the sampled decode is used. Otherwise the full image is
                        // decoded, and zoomBitmap with 0×0 keeps ratio 1, so it only rotates, or
                        // returns the same bitmap when the angle is 0.
                        if (width > 0 || height > 0) {
                                result = getBitmapFromFileInputStream(fs, width, height, digree);
                        } else {
                                result = BitmapFactory.decodeFileDescriptor(fs.getFD());

                                // 不缩放时仍按拍摄方向旋转
                                if (result != null) {
                                        result = zoomBitmap(result, digree, width, height);
                                }
                        }
                } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // An OutOfMemoryError thrown by a decode leaves result null, so null is
                        // returned and the file is kept.
                        return result;
                } catch (Exception e) {
                        e.printStackTrace();

                        // Any other exception deletes the file when it is writable, whether it was
                        // downloaded or is a local path, so a downloaded copy is fetched again on
                        // the next load.
                        if (iconcache.canWrite()) {
                                try {
                                        iconcache.delete();
                                } catch (Exception ex) {
                                        ex.printStackTrace();
                                }
                        }

                        return result;
                } finally {
                        try {
                                // Also runs after the returns in the catch blocks, so the stream
                                // is closed on every path past its opening.
                                fs.close();
                        } catch (IOException e3) {
                                e3.printStackTrace();
                        }
                }
                return result;
        }

        /**
         * Resolves a thumbnail path to its source image first, since the orientation is read from
         * that file. Only paths containing ".jpg" are read, case-sensitively, so "IMG.JPG" yields
         * 0. Flip orientations and unreadable files also yield 0.
         */
        private int getExifDigree(String filepath) {
                int digree = 0;

                filepath = getPathByThumbnail(filepath);
                if (!filepath.contains(".jpg")) return 0;

                ExifInterface exif = null;
                try {
                        exif = new ExifInterface(filepath);
                } catch (IOException e) {
                        e.printStackTrace();
                }

                if (exif != null) {
                        // "Orientation" is the EXIF tag name; a missing tag gives
                        // ORIENTATION_UNDEFINED and so 0.
                        int ori = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);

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
                                case ExifInterface.ORIENTATION_UNDEFINED:
                                default:
                                        digree = 0;
                                        break;
                        }
                }

                return digree;
        }

        /**
         * Two passes over one descriptor: a bounds-only decode fills outWidth and outHeight and
         * returns no pixels, then a sampled decode. decodeFileDescriptor leaves the descriptor's
         * position unchanged, so the second pass reads from the start.
         */
        private Bitmap getBitmapFromFileInputStream(FileInputStream fs, int width, int height, int digree) throws OutOfMemoryError, Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                Bitmap bmpsample = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

                if (digree == 90 || digree == 270) {
                        // For 90 and 270 the source sides are swapped, because the target box
                        // describes the image after rotation. A 4000×3000 photo rotated 90 with
                        // target 300×400 gives computeSampleSize(3000, 4000, 300, 400) = 10.
                        options.inSampleSize = computeSampleSize(options.outHeight, options.outWidth, width, height);
                } else {
                        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height);
                }

                options.inJustDecodeBounds = false;

                // The decoder rounds inSampleSize down to a power of two, so 10 becomes 8 and
                // 4000×3000 decodes as 500×375.
                bmpsample = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);

                if (bmpsample != null) {
                        // zoomBitmap scales before it rotates, so the unrotated bitmap must fit
                        // height×width. With 500×375 and the box 400×300, both ratios are 0.8,
                        // giving 400×300, which turns into 300×400 after rotation.
                        if (digree == 90 || digree == 270) {
                                bmpsample = zoomBitmap(bmpsample, digree, height, width);
                        } else {
                                bmpsample = zoomBitmap(bmpsample, digree, width, height);
                        }
                }

                return bmpsample;
        }

        /**
         * Takes the integer source-to-target ratio for each bounded side the source exceeds, and
         * the larger of the two. It returns 1 when nothing exceeds, e.g. 4000×3000 into 300×400
         * gives max(13, 7) = 13.
         */
        private int computeSampleSize(int outWidth, int outHeigth, int width, int height) {
                int samplesize = 1;
                if (width > 0 && outWidth > width) {
                        if (height > 0 && outHeigth > height) {
                                int widthsample = outWidth / width;
                                int heightsample = outHeigth / height;

                                samplesize = widthsample > heightsample ? widthsample : heightsample;
                        } else {
                                samplesize = outWidth / width;
                        }
                } else if (height > 0 && outHeigth > height) {
                        if (width > 0 && outWidth > width) {
                                int widthsample = outWidth / width;
                                int heightsample = outHeigth / height;

                                samplesize = widthsample > heightsample ? widthsample : heightsample;
                        } else {
                                samplesize = outHeigth / height;
                        }
                }

                return samplesize;
        }

        /**
         * If filepath is the DATA of a MediaStore thumbnail, looks up its IMAGE_ID and returns the
         * DATA of that image. Any miss returns filepath unchanged. Each cursor is closed on the
         * path that leaves it.
         */
        public String getPathByThumbnail(String filepath) {
                String imageId = "";
                Cursor cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{ MediaStore.Images.Thumbnails.IMAGE_ID },
                        MediaStore.Images.Thumbnails.DATA + "= ?",
                        new String[]{ filepath },
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                        imageId = cursor.getString(0);

                        if (cursor != null) {
                                try {
                                        cursor.close();
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }

                        cursor = mContext.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.Media.DATA },
                                MediaStore.Images.Media._ID + "= ?",
                                new String[]{ imageId },
                                null);

                        if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(0);
                                try {
                                        cursor.close();
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                                return path;
                        }
                }

                // Closes the cursor from whichever query found no row.
                if (cursor != null) {
                        try {
                                cursor.close();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                return filepath;
        }

        /**
         * 按比例缩放并旋转图片
         *
         * @param origin 原图
         * @param digree 旋转角度
         * @param width  目标宽度
         * @param height 目标高度
         * @return 新的bitmap
         */
        protected Bitmap zoomBitmap(Bitmap origin, int digree, int width, int height) {
                Bitmap newBM = null;
                float ratio = 1.0f;

                try {
                        // Fits the image inside the box while keeping its aspect ratio, taking the
                        // smaller ratio when both bounds apply. It also enlarges: 200×100 into
                        // 400×400 gives min(2.0, 4.0) = 2.0, so 400×200. With width only, 1000×500
                        // into 250 gives 0.25.
                        if (width > 0 || height > 0) {
                                float originWidth = origin.getWidth();
                                float originHeight = origin.getHeight();
                                float widthratio = (float) width / originWidth;
                                float heightratio = (float) height / originHeight;

                                if (originWidth < width && originHeight < height) {
                                        ratio = widthratio > heightratio ? heightratio : widthratio;
                                } else if (width > 0 && originWidth > width) {
                                        if (height > 0) {
                                                ratio = widthratio > heightratio ? heightratio : widthratio;
                                        } else {
                                                ratio = widthratio;
                                        }
                                } else if (height > 0 && originHeight > height) {
                                        if (width > 0) {
                                                ratio = widthratio > heightratio ? heightratio : widthratio;
                                        } else {
                                                ratio = heightratio;
                                        }
                                }
                        }

                        // Returns the same instance rather than a copy when there is nothing to
                        // do.
                        if (ratio == 1.0f && digree == 0) {
                                newBM = origin;
                        } else {
                                Matrix matrix = new Matrix();
                                matrix.postScale(ratio, ratio); // 长和宽放大缩小的比例
                                matrix.postRotate(digree);
                                // Filtering smooths the scaled pixels. The source is recycled once
                                // a new bitmap exists, so callers must not use origin after a
                                // transform.
                                newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

                                if (newBM != null) {
                                        origin.recycle();
                                }
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                }

                // On failure the untouched original is returned, so callers always receive a
                // bitmap when origin was valid.
                return newBM != null ? newBM : origin;
        }


        /**
         * Downloads and decodes on the calling thread, so it must not run on the UI thread. Note
         * that its argument order (name, url) differs from the private overload's.
         */
        public Bitmap downloadImage(String fileName, String fileUrl, int width, int height) {
                downloadImage(fileUrl, mSdFileDir, fileName, sExternalStatFs);
                return getBitmapFromFile(fileName, fileUrl, width, height);
        }

        /**
         * Does nothing unless url, directory and name are all non-empty. Only an HTTP 200 response
         * is saved; any other status leaves no file and logs nothing.
         */
        private void downloadImage(String url, String fileDir, String fileName, StatFs statFs) {
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName))
                        return;

                URL downloadUrl = null;
                int length = 0;
                HttpURLConnection httpConnection = null;
                InputStream inputStream = null;
                FileOutputStream fos = null;

                try {
                        // step1、下载文件
                        downloadUrl = new URL(url);
                        httpConnection = (HttpURLConnection) downloadUrl.openConnection();
                        httpConnection.setRequestMethod("GET");   //设置httpConnection的请求方法
                        // Fails after 10 s without a connection or 15 s without data, which ends
                        // up in the catch below.
                        httpConnection.setConnectTimeout(10000);
                        httpConnection.setReadTimeout(15000);
                        // 得到请求的返回码
                        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                //文件总大小
                                length = httpConnection.getContentLength();

                                // 存储空间不够时，退出
                                if (!getFreeSpaceOnMemory(statFs, length)) {
                                        // Gives up before creating the file; the finally block
                                        // still disconnects.
                                        Log.e("FileUtils--downloadImage", "The sdcard disk space is not enough");
                                        return;
                                }

                                inputStream = httpConnection.getInputStream();   // 得到httpConnection的输入流
                                // Null means the directory or the file could not be made writable.
                                File file = createFile(fileDir, fileName);

                                if (file == null) {
                                        return;
                                }

                                // Opening the stream truncates any existing file with this name.
                                fos = new FileOutputStream(file);
                                byte[] data = new byte[1024];
                                int len = 0;

                                // Copies in 1 KB chunks until read returns -1.
                                while ((len = inputStream.read(data)) != -1) {
                                        fos.write(data, 0, len);
                                }
                        }
                } catch (Exception e) {
                        // The partial file is deleted only when the output stream was opened, i.e.
                        // when the copy itself failed; a failure before that point has created no
                        // file in this call.
                        e.printStackTrace();
                        // 下载中断时删除不完整的文件
                        if (fos != null) {
                                new File(fileDir, fileName).delete();
                        }
                } finally {
                        // 关闭资源
                        if (fos != null) {
                                // The finally block also runs after the early returns above, so
                                // the streams and the connection are released on every path.
                                try {
                                        fos.flush();
                                        fos.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }

                        if (inputStream != null) {
                                try {
                                        inputStream.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }

                        if (httpConnection != null) {
                                httpConnection.disconnect();
                        }
                }
        }

        /**
         * Refreshes the stats, then computes the available bytes in long, because blocks × block
         * size can exceed the int range (2,000,000 × 4096 ≈ 8.2 GB). Requires a 10 MB reserve
         * beyond the download, e.g. length 500,000 needs more than 10,985,760 bytes. An unknown
         * length of -1 needs more than 10,485,759 bytes. A null StatFs returns false.
         */
        private boolean getFreeSpaceOnMemory(StatFs statFs, int len) {
                boolean isEnough = false;
                long availaBlocks = 0;

                if (statFs != null) {
                        statFs.restat(Environment.getExternalStorageDirectory().getPath());
                        availaBlocks = Math.abs((long) statFs.getAvailableBlocks() * statFs.getBlockSize());


                        if (availaBlocks > len + 10 * 1024 * 1024)
                                isEnough = true;
                }

                return isEnough;
        }

        /**
         * createNewFile returns false for an existing file, which is then reused. An IOException
         * is only logged, and the final existence and write check decides the result.
         */
        private File createFile(String fileDir, String fileName) {
                // 1、目录不存在，则创建目录
                File fileParent = new File(fileDir);

                if (!fileParent.exists()) {
                        fileParent.mkdirs();
                }

                // 2、目录不存在、不是目录或不可写时返回null
                if (!fileParent.exists() || !fileParent.isDirectory() || !fileParent.canWrite()) {
                        return null;
                }

                // 3、创建文件
                File file = new File(fileDir, fileName);
                try {
                        file.createNewFile();
                } catch (IOException e) {
                        e.printStackTrace();
                }

                // 4、创建文件失败，并且没有文件
                if (!file.exists() || !file.canWrite()) {
                        return null;
                }

                return file;
        }

        /**
         * Called on mHandler's thread with the cache key and the loaded bitmap, or null when
         * loading failed.
         */
        private interface ImageCallback {
                public void refresh(String url, Bitmap bitmap);
        }
}
