package com.tormevex.cyej;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The phone's picture index (MediaStore's "media" provider) with its tables of images and
 * thumbnails, for a test to put pictures into as a phone holds them. A row inserted without a
 * file gets the path a camera writes its picture to, as the phone's index gives one.
 */
public class PhoneMedia extends ContentProvider {
	private SQLiteDatabase mDb;

	/** Registers the index; answers it for adding pictures. */
	static PhoneMedia install() {
		return Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
	}

	/** A picture file in the album folder, indexed as the phone does; answers its path. */
	String addPicture(String album, int n) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/p" + n + ".jpg");
		draw(file);
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("bucket_id", album.hashCode());
		v.put("bucket_display_name", album);
		v.put("_display_name", file.getName());
		v.put("date_modified", n);
		insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file.getPath();
	}

	/** A picture as a camera writes one. */
	static void draw(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("create table media (_id integer primary key, _data text, bucket_id text, bucket_display_name text,"
				+ " _display_name text, title text, _size integer, picasa_id text, date_modified integer)");
		mDb.execSQL("create table thumbnails (_id integer primary key, _data text, image_id text)");
		return true;
	}

	/** content://media/external/images/media[/id] or .../thumbnails[/id]. */
	private static String where(Uri uri, String selection) {
		return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return mDb.query(uri.getPathSegments().get(2), projection, where(uri, selection),
				uri.getPathSegments().size() > 3 ? null : args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		long id = mDb.insert(uri.getPathSegments().get(2), "_data", v);
		if (!v.containsKey("_data")) {
			v.put("_data", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + id + ".jpg").getPath());
			mDb.update(uri.getPathSegments().get(2), v, "_id = " + id, null);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return mDb.delete(uri.getPathSegments().get(2), where(uri, selection), uri.getPathSegments().size() > 3 ? null : args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
