/*
 * Reads images on external storage through MediaStore, groups them by folder and maps between
 * original paths, thumbnail paths and content URIs. It is one shared instance, and init must be
 * called first to store the ContentResolver that every query uses. getImageBucketData rebuilds two
 * maps in order: first thumbnail paths keyed by image id, then folders keyed by bucket id, where
 * each image picks up its thumbnail from the first map. Then it appends the folders to the
 * caller's list. The remaining methods run short lookups, insert a blank image row or delete one.
 */
package com.tormevex.cyej.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tormevex.cyej.vo.ImageBucketBean;
import com.tormevex.cyej.vo.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 以下工具类提供调用module中设备存储图片文件的操作handle帮助类 */
public class AlbumHelper {

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static AlbumHelper sInstance;
  /**
   * Image id to thumbnail path; replaced on each getImageBucketData call.
   */
  private HashMap<String, String> mThumbnailMap;
  /**
   * Bucket id to folder bean; replaced on each getImageBucketData call.
   */
  private HashMap<String, ImageBucketBean> mBucketMap;

  /**
   * Null until init runs, so any query before that fails.
   */
  private ContentResolver mContentResolver;

  private AlbumHelper() {}

  public static AlbumHelper getInstance() {

    if (sInstance == null) {
      sInstance = new AlbumHelper();
    }
    return sInstance;
  }

  public void init(Context context) {
    mContentResolver = context.getContentResolver();
  }

  /**
   * Accepts null and swallows errors from close, so callers can close on every path without
   * checks.
   */
  private void closeCursor(Cursor cursor) {
    try {
      if (cursor != null) {
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills mThumbnailMap; a null or empty cursor leaves it empty.
   */
  private void getThumbnails() {
    Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    String[] projection = {
      MediaStore.Images.Thumbnails._ID,
      MediaStore.Images.Thumbnails.DATA,
      MediaStore.Images.Thumbnails.IMAGE_ID
    };
    Cursor cursor = mContentResolver.query(uri, projection, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String image_path =
            cursor.getString(
                cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        String image_id =
            cursor.getString(
                cursor.getColumnIndex(
                    MediaStore.Images.Thumbnails.IMAGE_ID));
        // If an image id has several thumbnail rows, the last row read wins.
        mThumbnailMap.put(image_id, image_path);
      } while (cursor.moveToNext());
    }

    closeCursor(cursor);
  }

  private void getImagesBucket() {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {
      MediaStore.Images.Media._ID,
      MediaStore.Images.Media.BUCKET_ID,
      MediaStore.Images.Media.PICASA_ID,
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.TITLE,
      MediaStore.Images.Media.SIZE,
      MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    // 根据时间降序排列
    Cursor cursor =
        mContentResolver.query(
            uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

    // Rows come newest-modified first, so each folder's image list keeps that order.
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        // 暂时不需要名称、标题、大小三个参数
        String name =
            cursor.getString(
                cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DISPLAY_NAME));
        String path =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        String title =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
        String size =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

        String bucketName =
            cursor.getString(
                cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

        String bucketId =
            cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
        File file = new File(path);
        // In a do-while, continue jumps to moveToNext, so a missing or unreadable file skips only
        // that row.
        if (!file.exists() || !file.canRead()) continue;
        ImageBucketBean bucket;
        // The first image seen in a folder creates its bean and gives it that row's folder name.
        if (!mBucketMap.containsKey(bucketId)) {
          bucket = new ImageBucketBean();
          mBucketMap.put(bucketId, bucket);
          bucket.setName(bucketName); // 文件夹名称
          bucket.setImageList(new ArrayList<ImageItem>());
        } else {
          bucket = mBucketMap.get(bucketId);
        }

        ImageItem imageItem = new ImageItem();
        imageItem.setId(id);

        imageItem.setImagePath(path);
        // Thumbnails are keyed by image _ID. Example: image id 42 with no thumbnail row, or with
        // an unreadable thumbnail file, gets its original path as the thumbnail.
        String thumbnailPath = mThumbnailMap.get(id);
        if (!TextUtils.isEmpty(thumbnailPath)) {
          File thumbnaiFile = new File(thumbnailPath);
          // 再次判断
          if (thumbnaiFile.exists() && thumbnaiFile.canRead())
            imageItem.setThumbnailPath(thumbnailPath);
          else imageItem.setThumbnailPath(path);
        } else {
          imageItem.setThumbnailPath(path);
        }
        ArrayList<ImageItem> imageList = bucket.getImageList();
        imageList.add(imageItem);

      } while (cursor.moveToNext());
    }
    closeCursor(cursor);
  }

  /**
   * Call after init. The list is appended to, not cleared, so reusing it repeats folders. Folder
   * order follows HashMap iteration, not date.
   */
  public void getImageBucketData(ArrayList<ImageBucketBean> bucketList) {
    mThumbnailMap = new HashMap<String, String>();
    mBucketMap = new HashMap<String, ImageBucketBean>();
    /** build the thumbnails map (key:image id,value:thumbnail path) */
    getThumbnails();
    /** build the bucket map (key:bucket id,value:ImageBucketBean) */
    getImagesBucket();
    Iterator<Map.Entry<String, ImageBucketBean>> itr = mBucketMap.entrySet().iterator();
    Map.Entry<String, ImageBucketBean> entry;
    ImageBucketBean bucket;
    while (itr.hasNext()) {
      entry = itr.next();
      bucket = entry.getValue();
      bucketList.add(bucket);
    }
  }

  // 根据原图path，得到对应的缩略图path
  public String getThumbnailByPath(String path) {
    // Two queries: the path gives the image _ID, and that id gives the thumbnail path. It returns
    // null when either query finds nothing.
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {MediaStore.Images.Media._ID};
    String selection = "_data = ?";
    Cursor cursor = mContentResolver.query(uri, projection, selection, new String[] {path}, null);
    if (cursor != null && cursor.moveToFirst()) {
      String image_id = cursor.getString(0);
      // The first cursor is closed before the variable is reused for the second query.
      closeCursor(cursor);
      cursor =
          mContentResolver.query(
              MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
              new String[] {MediaStore.Images.Thumbnails.DATA},
              MediaStore.Images.Thumbnails.IMAGE_ID + "= ?",
              new String[] {image_id},
              null);
      if (cursor != null && cursor.moveToFirst()) {
        String string = cursor.getString(0);

        closeCursor(cursor);
        return string;
      }
    }
    // Reached when a query returns nothing or a null cursor; the success path has already closed
    // its cursor and returned.
    closeCursor(cursor);
    return null;
  }

  /**
   * The reverse lookup; if no thumbnail row or image row matches, the input path is returned
   * unchanged.
   */
  public String getPathByThumbnail(String thumbnailPath) {
    String string = thumbnailPath;
    // 根据缩略图path查询原图path
    Cursor cursor =
        mContentResolver.query(
            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Thumbnails.IMAGE_ID},
            MediaStore.Images.Thumbnails.DATA + "= ?",
            new String[] {thumbnailPath},
            null);
    if (cursor != null && cursor.moveToFirst()) {
      String image_id = cursor.getString(0);
      closeCursor(cursor);
      cursor =
          mContentResolver.query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] {MediaStore.Images.Media.DATA},
              MediaStore.Images.Media._ID + "= ?",
              new String[] {image_id},
              null);
      if (cursor != null && cursor.moveToFirst()) {
        string = cursor.getString(0);
      }
    }
    closeCursor(cursor);

    return string;
  }

  /**
   * The value of the row's first column is passed as the _ID to delete; failures are printed and
   * swallowed.
   */
  public void deleteCameraUri(Uri uri) {
    Cursor cursor = null;
    try {
      cursor = mContentResolver.query(uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        mContentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media._ID + "=?",
            new String[] {cursor.getString(0)});
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
  }

  /**
   * Returns null when the URI yields no row; a cursor without a DATA column makes
   * getColumnIndexOrThrow throw.
   */
  public String getPathByUri(Uri uri) {
    String path = null;
    Cursor cursor = mContentResolver.query(uri, null, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }
    closeCursor(cursor);
    return path;
  }

  /**
   * Inserts an empty image row and returns its content URI, which getPathByUri and deleteCameraUri
   * accept.
   */
  public Uri insertCamera() {
    ContentValues values = new ContentValues();
    return mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }
}
