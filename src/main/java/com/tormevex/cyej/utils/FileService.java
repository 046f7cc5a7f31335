/*
 * Provides file helpers for the app. It resolves a content or file Uri to a path, saves and reads
 * text files under /sdcard/cyej/<folder>/ with ".txt" appended to the name, deletes the files in a
 * directory, creates directories, and reads and writes raw bytes and Java-serialised objects. Most
 * methods log or print failures and return quietly or return null or false; readFile is the
 * exception and throws. The constructor stores its context in a static field, so each new instance
 * overwrites the value for all instances.
 */
package com.tormevex.cyej.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;

@SuppressLint("SdCardPath")
public class FileService {
	public static final String TAG = "FileService";
	private static Context context;

	public FileService(Context _context) {
		context = _context;
	}

	/**
	 * 获取路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 * @throws URISyntaxException
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		// For a content Uri the "_data" column of the first row is returned. A null cursor, a
		// missing column or an empty result all end in null, because exceptions are caught, and
		// the cursor is closed in the finally block either way.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file Uri yields its path directly; any other scheme returns null.
			return uri.getPath();
		}

		return null;
	}

	/**
	 * 把数据保存在SD卡上
	 * 
	 * @param floderName
	 *            文件夹名称
	 * @param filename
	 *            保存到SD卡上的文件名
	 * @param filecontent
	 *            要保存的内容
	 * */
	@SuppressLint("SdCardPath")
	public void saveFile(String floderName, String filename, String filecontent) {
		// For example, "notes" becomes "notes.txt", while "notes.txt" stays as it is; readFile
		// applies the same rule, so the two methods resolve to the same file.
		if (!filename.endsWith(".txt"))
			filename = filename + ".txt";
		try {
			File sdDir = new File("/sdcard/");
			if (sdDir.exists()) {
				if (!sdDir.canWrite())
					return;
			} else {
				return;
			}
			File uadDir = new File(sdDir.getAbsolutePath() + "/cyej/" + floderName);
			// mkdir creates only the last directory level, so if /sdcard/cyej does not exist yet
			// the check below fails and the method returns without writing.
			uadDir.mkdir();
			if (uadDir.exists()) {
				// 文件夹不可写
				if (!uadDir.canWrite()) {
					return;
				}
			} else {
				return;
			}
			// 文件可不存在
			File file = new File(uadDir.getAbsolutePath() + "/" + filename);
			try {
				// A failure here is only logged; the exists check below decides whether to
				// continue.
				file.createNewFile();
			} catch (IOException e) {
				Log.e("ImageUtil", "error creating file", e);
			}
			if (file.exists()) {
				if (!file.canWrite()) {
					Log.e("ImageUtil", "error writing to file");
					return;
				}
			} else {
				Log.e("ImageUtil", "error writing to file");
				return;
			}

			FileOutputStream outStream = null;
			try {
				// 获得文件要保存的路径
				outStream = new FileOutputStream(file);
				// 将要保存的内容写到文件中
				outStream.write(filecontent.getBytes());
			} catch (FileNotFoundException e) {
				Log.e("ImageUtil", "ERROR", e);
			} catch (Exception e) {
				Log.e("ImageUtil", "ERROR", e);
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						return;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 外部存储器读取数据，调用SD卡上的资源操作
	 * 
	 * @param floderName
	 *            文件夹名称
	 * @param filename
	 *            文件名称
	 * */
	@SuppressLint("SdCardPath")
	public String readFile(String floderName, String filename) throws Exception {
		if (!filename.endsWith(".txt"))
			filename = filename + ".txt";
		FileInputStream inStream = null;
		// The path is built with the same /sdcard/cyej/<folder>/ convention as saveFile; a missing
		// file throws FileNotFoundException to the caller.
		File rFile = new File("/sdcard/cyej/" + floderName + "/" + filename);
		inStream = new FileInputStream(rFile);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] buf = new byte[1024]; // 用来保存每次读取到的数据
		int len = -1; // 用来保存读取的数据长度
		while ((len = inStream.read(buf)) != -1) {
			buffer.write(buf, 0, len); // 向内存中写数据
		}
		inStream.close();
		buffer.close();
		return buffer.toString();
	}

	/**
	 * @param path
	 *            文件夹路径
	 */
	public void deleteFile(String path) {
		try {
			File f = new File(path);
			// Only direct children are deleted, and a non-empty subdirectory is not removed by
			// File.delete. listFiles returns null when the path is not a readable directory, and
			// the method then does nothing.
			File[] delFile = f.listFiles();
			if (null != delFile) {

				int i = f.listFiles().length;
				for (int j = 0; j < i; j++) {
					delFile[j].delete();
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}


	public void createFile(String pathname) {
		File sdDir = new File("/sdcard/");
		if (sdDir.exists()) {
			if (!sdDir.canWrite())
				return;
		} else {
			return;
		}
		File uadDir = new File(sdDir.getAbsolutePath() + "/" + pathname);
		// Unlike saveFile's mkdir, mkdirs creates every missing level below /sdcard/.
		uadDir.mkdirs();
	}

	public static byte[] readByteFile(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			// The array is sized from the file length before reading, and bytes are copied one at
			// a time; any IOException, including a missing file, returns null.
			byte[] data = new byte[(int) file.length()];
			int c, i = 0;
			while ((c = fis.read()) != -1) {
				data[i++] = (byte) c;
			}
			fis.close();
			return data;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * 写入文件
	 * 
	 * @param name
	 *            文件路径
	 * @param data
	 *            数据
	 * @return 是否成功写入
	 */
	protected boolean writeByteFile(String name, byte[] data) {
		boolean success = false;
		File file = new File(name);
		// canWrite is false for a file that does not exist, so the file is created first; if
		// creation fails the method returns false.
		if (!file.canWrite()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return success;
			}
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				// The stream is closed even if the write throws, and success becomes true only if
				// both the write and the close complete.
				fos.close();
			}
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns the object written by writeObjectFile, or null on an I/O failure or an unknown
	 * class; the caller must cast the result.
	 */
	protected Object readObjectFile(File file) {
		Object o;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				o = ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return o;
	}

	protected boolean writeObjectFile(String name, Object data) {
		boolean success = false;
		File file = new File(name);
		if (!file.canWrite()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return success;
			}
		}
		ObjectOutputStream oos;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				oos = new ObjectOutputStream(fos);
				// writeObject throws NotSerializableException, an IOException, when data is not
				// Serializable, and the method then returns false.
				oos.writeObject(data);
				oos.close();
			} finally {
				fos.close();
			}
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
}
