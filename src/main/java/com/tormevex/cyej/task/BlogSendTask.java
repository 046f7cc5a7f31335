/*
 * Sends one blog post, with its images first when there are any. Each image is decoded,
 * downsampled, rotated by its EXIF orientation, scaled, JPEG-compressed into a temp file and
 * uploaded on a five-thread pool. Once a server response is held for every image, the text and the
 * joined responses go out as one XML form field. A Handler gets the results and keeps the
 * "blog_sending" cache current: state 1 while sending, 2 on failure, removed on success. The
 * constructor must run before sendBlog, because it creates the cache entry and the response array
 * that the uploads fill in.
 */
package com.tormevex.cyej.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.FileImageUpload;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BlogSendTask {

    /**
     * Handler message codes, used beside 101 (every image response is in) and 102 (the text post
     * has finished).
     */
    private final int ERROR_CODE = 999;
    private final int NO_IMAGE_CODE = 998;
    private SharedPreferences mSharedPreferences;

    private Context mContext;
    private ExecutorService mExecutorService;
    private BlogVO mBlogVo;
    private DBLogic mDBLogic;
    private ArrayList<ImageItem> mImgDataList;

    /**
     * The post is written into the sending cache here, so it counts as sending even before
     * sendBlog is called.
     */
    public BlogSendTask(Context context, BlogVO blogVo) {
        mContext = context;
        // The pool is shut down when the Handler gets 102 or ERROR_CODE, so one instance sends its
        // post only once.
        mExecutorService = Executors.newFixedThreadPool(5);
        mBlogVo = blogVo;
        this.mImgDataList = mBlogVo.getImagePaths();
        mBackImgDataArray = new SparseArray<String>();
        mDBLogic = new DBLogic(mContext);
        insertSendBlogCache();
    }

    /**
     * Runs on the Handler's thread. The failure broadcast has no extras, while the success
     * broadcast carries rid and time, which lets receivers tell the two apart.
     */
    protected void setSendFail() {
        updateBlogCache();
        Intent intent = new Intent(CYEJUtils.microTag);
        mContext.sendBroadcast(intent);
        Toast.makeText(mContext, "网络超时,请重试！", Toast.LENGTH_LONG).show();
    }

    // cache the blog which is sending
    private void insertSendBlogCache() {
        // Entries are matched by send time. If the post is already cached, for example when a
        // failed post is sent again, its state goes back to 1 and nothing is added. With cached
        // times 100 and 200 and a post time of 200, entry 200 is set to 1.
        ArrayList<BlogVO> list = mDBLogic.queryCache("blog_sending");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSendTime() == mBlogVo.getSendTime()) {
                list.get(i).setSendState(1);// sending
                mDBLogic.insertCache("blog_sending", list);
                return;
            }
        }
        list.add(mBlogVo);
        mDBLogic.insertCache("blog_sending", list);
    }

    // set mBlogVO sendState "send fail"
    protected void updateBlogCache() {
        // If no entry matches, the list is written back unchanged.
        ArrayList<BlogVO> list = mDBLogic.queryCache("blog_sending");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSendTime() == mBlogVo.getSendTime()) {
                list.get(i).setSendState(2);// fail
                break;
            }
        }
        mDBLogic.insertCache("blog_sending", list);
    }

    // when send blog success, delete the mBlogVO from cache
    protected void deleteBlogCache() {
        // Only the first entry with a matching send time is removed.
        ArrayList<BlogVO> list = mDBLogic.queryCache("blog_sending");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSendTime() == mBlogVo.getSendTime()) {
                list.remove(i);// success
                break;
            }
        }
        mDBLogic.insertCache("blog_sending", list);
    }

    private static final int UPLOAD_IMAGE = 1;
    private static final int UPLOAD_DATA = 2;

    /**
     * Size bounds shared by computeSampleSize (coarse decode) and computeScaleSize (final
     * scaling).
     */
    private final int WIDTH = 600;
    private final int HEIGHT = 800;
    /**
     * Temp root on external storage; requestUploadImage adds one subfolder per image, named
     * sendTime_index.
     */
    private final String mTempBitmapPath = Environment.getExternalStorageDirectory() + "/cyej/temp/";
    /**
     * Set once any image upload fails. Later image jobs then do nothing, and adjustBitmap stops
     * posting missing-image messages. No line shown here sets it back to false.
     */
    private boolean hasError = false;

    // upload method
    public void sendBlog() {
        // Images are uploaded only when imagestatus is "1" and the list is not empty. Otherwise
        // the text is posted at once, and because mBackImgDataArray is then empty, no imagePath
        // element is written.
        if (mBlogVo.getImagestatus().equals("1") && mImgDataList.size() > 0) {
            Log.i("BlogSendTask", "upload image");
            uploadImage();
        } else {
            Log.i("BlogSendTask", "upload data");
            uploadData();
        }
    }

    // upload image new thread
    public void uploadImage() {
        // Each job carries its list index. At most five run at the same time, and they can finish
        // in any order.
        for (int i = 0; i < mImgDataList.size(); i++) {
            Log.i("BlogSendTask", "upload image: " + mImgDataList.get(i).getImagePath());
            mExecutorService.execute(new UpLoadRunnable(UPLOAD_IMAGE, i, mImgDataList.get(i).getImagePath()));
        }
    }

    // get text content upload
    private void uploadData() {
        // Builds a Page element holding aid, atid, content in CDATA, an optional imagePath and
        // shid.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version='1.0' encoding='UTF-8' ?>");
        stringBuffer.append("<Page>");
        stringBuffer.append("<aid>");
        stringBuffer.append(CYEJUtils.userid);
        stringBuffer.append("</aid>");
        stringBuffer.append("<atid>");
        stringBuffer.append(mBlogVo.getAtAids());
        stringBuffer.append("</atid>");
        stringBuffer.append("<content>");
        stringBuffer.append("<![CDATA[");
        // For example, the text a]]>b is written as a]]]]><![CDATA[>b, which an XML parser reads
        // back as a]]>b.
        String content = mBlogVo.getContent();
        // split any "]]>" in the text so it cannot close the CDATA section
        stringBuffer.append(content == null ? null : content.replace("]]>", "]]]]><![CDATA[>"));
        stringBuffer.append("]]>");
        stringBuffer.append("</content>");
        // Responses are joined in list order with "abc" between them: r0, r1 and r2 become
        // r0abcr1abcr2. When images were sent, this is reached through message 101, once the array
        // is full.
        if (mBackImgDataArray.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mImgDataList.size(); i++) {
                sb.append(mBackImgDataArray.get(i));
                if (i < mImgDataList.size() - 1) {
                    sb.append("abc");
                }
            }
            stringBuffer.append("<imagePath>");
            stringBuffer.append(sb.toString());
            stringBuffer.append("</imagePath>");
        }
        stringBuffer.append("<shid>");
        stringBuffer.append(mBlogVo.getShid());
        stringBuffer.append("</shid>");
        stringBuffer.append("</Page>");
        // The POST runs on the pool, and its result comes back to the Handler as message 102.
        mExecutorService.execute(new UpLoadRunnable(UPLOAD_DATA, stringBuffer.toString()));
    }

    // compress the image to a temp file and upload it
    public void requestUploadImage(int index, String path) {
        if (!hasError) {
            Bitmap bm = null;
            File mTempBitmapFile = null;
            String strXML = null;
            // A null bitmap, from a missing file or a failed decode, leaves strXML null. The
            // failure branch then sets hasError. For send time 55, index 2 and path /sd/a.jpg, the
            // temp name is 55_2/a.jpg.
            bm = adjustBitmap(path);
            if (bm != null) {
                // Each image gets a temp folder of its own, so two pictures with the same name don't
                // share a file, and the server still gets the picture's own file name.
                String filename = mBlogVo.getSendTime() + "_" + index + "/" + path.substring(path.lastIndexOf("/") + 1);
                mTempBitmapFile = compressBitmap(filename, bm);
                // compressBitmap does not set hasError itself. This check catches a failure that
                // another thread reported while this image was being compressed.
                if (hasError) {
                    deleteTempFile(mTempBitmapFile);
                    return;
                }
                FileImageUpload fileImageUpload = new FileImageUpload();
                // The returned server XML is the value stored for this image's index.
                strXML = fileImageUpload.uploadFile(ConstantData.UPLOAD_IMAGE_URL, new StringBuilder().append(mTempBitmapPath).append(filename).toString());
            }
            if (hasError) {
                deleteTempFile(mTempBitmapFile);
                return;
            } else {
                if (!TextUtils.isEmpty(strXML)) {
                    Log.i("BlogSendTask", "upload image success: " + strXML);
                    // Responses are stored by list index, so the order in the XML follows the
                    // image list, not the order in which uploads finish.
                    // The pool's threads take turns, so no response is lost and only one posts 101.
                    synchronized (mBackImgDataArray) {
                        mBackImgDataArray.put(index, strXML);
                        // The uploads are finished when the number of stored responses equals the
                        // number of images.
                        if (mBackImgDataArray.size() == mImgDataList.size()) {
                            // upload image to server over, start upload data
                            mHandler.sendEmptyMessage(101);
                        }
                    }
                } else {
                    Log.i("BlogSendTask", "upload image fail");
                    hasError = true;
                    mHandler.sendEmptyMessage(ERROR_CODE);
                }
                // The temp file and its folder are removed after a success as well as after a
                // failure.
                deleteTempFile(mTempBitmapFile);
            }
        }
    }

    // upload data server
    public void requestUploadData(String data) {
        HttpClient httpClient = null;
        String result = null;
        try {
            HttpPost post = new HttpPost(ConstantData.UPLOAD_BLOG_URL);
            // 30 s to connect and 180 s to wait for data.
            HttpConnectionParams.setConnectionTimeout(post.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(post.getParams(), 180000);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            BasicNameValuePair paramXML = new BasicNameValuePair("xml", data);
            params.add(paramXML);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httpClient = new DefaultHttpClient();
            HttpResponse http = httpClient.execute(post);
            // A non-200 status or any exception leaves result null, and the Handler treats that as
            // a failure. Message 102 is sent in every case.
            if (http.getStatusLine().getStatusCode() == 200)
                result = EntityUtils.toString(http.getEntity());
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        Log.i("BlogSendTask", "upload data result: " + result);
        Message msg = mHandler.obtainMessage();
        msg.what = 102;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
     * size. For 90 or 270 degrees, width and height are swapped so that the limits fit the upright
     * image. Example: 3264x2448 at 90 degrees gives computeSampleSize(2448, 3264) = 4, so 816x612
     * is decoded. getExifBitmap then scales by 600/816 before rotating, which gives about 450x600.
     */
    private Bitmap adjustBitmap(String imagePath) {
        Bitmap bitmap = null;
        File file = new File(imagePath);
        if (file.exists() && file.canRead()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (null != fis) {
                try {
                    int digree = getExifDigree(imagePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 使用inJustDecodeBounds只解析图片的大小
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                    // 原始图片的宽高和旋转角度,得到宽高的缩放比例
                    if (digree == 90 || digree == 270) {
                        options.inSampleSize = computeSampleSize(options.outHeight, options.outWidth);
                    } else {
                        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
                    }
                    Log.i("BlogSendTask", "image adjust : " + imagePath + "  scale : " + options.inSampleSize + "   Width: " + options.outWidth
                            + "   Height: " + options.outHeight);
                    // 根据图片的宽高比例，根据图片的尺寸解析图片
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                    if (null != bitmap) {
                        bitmap = getExifBitmap(bitmap, digree);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // For a missing or unreadable file, only a toast is asked for here. The failure itself
            // is reported by requestUploadImage when it sees the null bitmap.
            if (!hasError) {
                Message msg = mHandler.obtainMessage();
                msg.what = NO_IMAGE_CODE;
                msg.obj = imagePath;
                mHandler.sendMessage(msg);
            }
        }
        if (null != bitmap) {
            Log.i("BlogSendTask", "image" + "   Width: " + bitmap.getWidth() + "   Height: " + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation to degrees. Unreadable EXIF, and any orientation other than the
     * three plain rotations, gives 0.
     */
    private int getExifDigree(String imagePath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != exif) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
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
                    degree = 0;
                    break;
            }
        }
        return degree;
    }

    /**
     * Rotation and scaling are applied by one matrix. The source is recycled only when a new
     * bitmap was made. On OutOfMemoryError the unchanged bitmap is returned.
     */
    private Bitmap getExifBitmap(Bitmap bitmap, int degree) {
        Bitmap cbitmap = bitmap;
        if (null != bitmap) {
            try {
                float scale = computeScaleSize(bitmap.getWidth(), bitmap.getHeight());
                // 旋转图片 动作
                if (degree != 0 || scale != 1.0f) {
                    Matrix m = new Matrix();
                    m.postRotate(degree);
                    // 如果按比例缩放或者旋转的角度不为0，创建新的图片
                    m.postScale(scale, scale);
                    cbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    if (null != cbitmap) {
                        bitmap.recycle();
                        return cbitmap;
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return cbitmap;
    }

    /**
     * Returns a factor of 1 or less. When both sides are too large it takes the larger factor, so
     * one side lands on its limit: 1200x1000 gives 0.5 and 0.8, picks 0.8, and ends at 960x800.
     */
    private float computeScaleSize(float bmWidth, float bmHeight) {
        float scale = 1.0f;
        float scaleWidth = WIDTH / bmWidth;
        float scaleHeight = HEIGHT / bmHeight;
        if (bmWidth > WIDTH) {
            if (bmHeight > HEIGHT) {
                scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            } else {
                scale = scaleWidth;
            }
        } else if (bmHeight > HEIGHT) {
            // Width is at most WIDTH in this branch, so the result here is always scaleHeight.
            scale = bmWidth > WIDTH ? (scaleWidth > scaleHeight ? scaleWidth : scaleHeight) : scaleHeight;
        }
        return scale;
    }

    /**
     * Uses integer division and takes the larger ratio. 2000x1000 gives 3 and 1, so 3. A side is
     * divided only when it is over its bound, so the result is at least 1.
     */
    private int computeSampleSize(int bmWidth, int bmHeight) {
        int sampleSize = 1;
        if (bmWidth > WIDTH) {
            if (bmHeight > HEIGHT) {
                int widthScale = bmWidth / WIDTH;
                int heightScale = bmHeight / HEIGHT;
                sampleSize = widthScale > heightScale ? widthScale : heightScale;
            } else {
                sampleSize = bmWidth / WIDTH;
            }
        } else if (bmHeight > HEIGHT) {
            // Never true here, because this branch is only reached when bmWidth is at most WIDTH.
            if (bmWidth > WIDTH) {
                int widthScale = bmWidth / WIDTH;
                int heightScale = bmHeight / HEIGHT;
                sampleSize = widthScale > heightScale ? widthScale : heightScale;
            } else {
                sampleSize = bmHeight / HEIGHT;
            }
        }
        return sampleSize;
    }

    private File compressBitmap(String filename, Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        FileOutputStream outStream = null;
        File mTempBitmapFile = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while (baos.toByteArray().length / 1024 > 40) {
                options -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            bitmap.recycle();
            File tempPath = new File(mTempBitmapPath + filename).getParentFile();
            if (!tempPath.exists()) {
                tempPath.mkdirs();
            }
            // The temp name is the source file name in this image's own folder, and an existing
            // file with that name is overwritten.
            mTempBitmapFile = new File(new StringBuilder().append(mTempBitmapPath).append(filename).toString());
            if (!mTempBitmapFile.exists()) {
                mTempBitmapFile.createNewFile();
            }
            outStream = new FileOutputStream(mTempBitmapFile);
            outStream.write(baos.toByteArray());// 把字节数组写到图片文件中
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mTempBitmapFile;
    }

    /**
     * Deletes the file, then its per-image folder. Deleting a folder only succeeds when it is
     * empty. A null argument is ignored.
     */
    private void deleteTempFile(File mTempBitmapFile) {
        if (mTempBitmapFile != null && mTempBitmapFile.exists() && mTempBitmapFile.canWrite()) {
            try {
                mTempBitmapFile.delete();
                mTempBitmapFile.getParentFile().delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SparseArray<String> mBackImgDataArray;

    // upload job run on the executor
    private class UpLoadRunnable implements Runnable {
        private int mType;
        private int mIndex;
        private String mData;

        public UpLoadRunnable(int type, String data) {
            this.mType = type;
            this.mData = data;
        }

        public UpLoadRunnable(int type, int index, String data) {
            this.mType = type;
            this.mIndex = index;
            this.mData = data;
        }

        @Override
        public void run() {
            switch (mType) {
                case UPLOAD_IMAGE:
                    BlogSendTask.this.requestUploadImage(mIndex, mData);
                    break;
                case UPLOAD_DATA:
                    BlogSendTask.this.requestUploadData(mData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The Handler is built without a Looper argument, so it uses the Looper of the thread that
     * creates the task. uploadData and the toasts run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    uploadData();
                    break;
                // Success needs the result to contain "true" and a comma, and to split into at
                // least three fields with a non-empty second one. "true,42,0" gives rid 42, which
                // is saved under "info", after which the cache entry is removed and the broadcast
                // sent. "true,42" gives no rid and falls through to setSendFail.
                case 102:
                    mExecutorService.shutdown();
                    if (msg.obj != null) {
                        String rid, recode;
                        String result = msg.obj.toString();
                        if (!TextUtils.isEmpty(result) && result.contains("true") && result.contains(",")) {
                            String[] msgs = result.split(",");
                            rid = msgs.length > 2 ? msgs[1] : null;
                            recode = msgs.length > 2 ? msgs[2] : null;
                            if (!TextUtils.isEmpty(recode) && !recode.equals("0")) {

                            }
                            if (!TextUtils.isEmpty(rid)) {
                                mSharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                                mSharedPreferences.edit().putString("rid", rid).commit();
                                deleteBlogCache();// delete this blog from
                                                  // cache
                                Intent intent = new Intent(CYEJUtils.microTag);
                                intent.putExtra("rid", rid);
                                intent.putExtra("time", mBlogVo.getSendTime());
                                mContext.sendBroadcast(intent);
                                break;
                            }
                        }
                    }
                    setSendFail();
                    break;
                case ERROR_CODE:
                    // shutdown stops new work but lets queued image jobs run. Those jobs see
                    // hasError and return without uploading.
                    mExecutorService.shutdown();
                    setSendFail();
                    break;
                // Shows a toast and nothing more. The send is failed through ERROR_CODE.
                case NO_IMAGE_CODE:
                    String path = msg.obj.toString();
                    if (!TextUtils.isEmpty(path)) {
                        Toast.makeText(mContext, "图片不存在：" + path, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
