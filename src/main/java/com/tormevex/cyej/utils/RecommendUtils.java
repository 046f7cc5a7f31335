/*
 * Saves a recommendation list to a file in the cyej folder of external storage with Java
 * serialization and reads it back, and picks the badge drawable for a recommended user's industry.
 * Reading accepts only the classes a saved list holds.
 */
package com.tormevex.cyej.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.tormevex.cyej.R;
import com.tormevex.cyej.vo.TransObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class RecommendUtils {

	public void saveRecommendObjectToCard(Recommend_ArrayList ralist, String filename) {
		// The old file is deleted before writing, so a failed write leaves no file at all.
		File oldFile = new File(Environment.getExternalStorageDirectory() + "/cyej/" + filename);
		if (oldFile.exists()) {
			oldFile.delete();
		}
		TransObject tempto;
		// 清空每个对象的头像图片后再写入文件
		java.util.Iterator<TransObject> it = ralist.iterator();
		// Clears headpic on the caller's own objects, so the list in memory loses its pictures
		// too.
		while (it.hasNext()) {
			tempto = (TransObject) it.next();
			tempto.setHeadpic(null);
		}

		try {
			File fileObject = new File(Environment.getExternalStorageDirectory() + "/cyej/" + filename);
			// createNewFile throws when the cyej folder does not exist; the exception is printed
			// and nothing is written.
			if (!fileObject.exists()) {
				fileObject.createNewFile();
			}

			// 创建一个写数据流
			FileOutputStream file = new FileOutputStream(Environment.getExternalStorageDirectory() + "/cyej/" + filename);
			try {
				ObjectOutputStream object = new ObjectOutputStream(file);
				object.writeObject((Recommend_ArrayList) ralist);

				file.close();
				object.close();
			} finally {
				file.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从文件卡中获取现有的Recommend_ArrayList对象
	 * 
	 * @param filename
	 * @return
	 */
	public Recommend_ArrayList getRecommendObjectFromCard(String filename) {
		Recommend_ArrayList list = null;
		try {
			FileInputStream filein = new FileInputStream(Environment.getExternalStorageDirectory() + "/cyej/" + filename);
			try {
				ObjectInputStream objectin = new ObjectInputStream(filein) {
					// The file lies on shared storage, so only the classes that a saved list holds
					// are read back.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						if (!name.equals(Recommend_ArrayList.class.getName()) && !name.equals(ArrayList.class.getName())
								&& !name.equals(TransObject.class.getName()) && !name.equals("[B")) {
							throw new InvalidClassException(name);
						}
						return super.resolveClass(desc);
					}
				};
				// A missing file, a rejected class or a bad stream all end in the empty catch
				// below, so the caller just gets null.
				list = (Recommend_ArrayList) objectin.readObject();

				filein.close();
				objectin.close();
			} finally {
				filein.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	public Drawable getLittleDrawable(Context context, TransObject tempto) {
		Resources r = context.getResources();
		Drawable littledrawable;
		// Industry "1", "2" and "3" map to their own badges and any other value to the celebrities
		// badge; a null industry throws.
		if (tempto.industry.equals("1")) {
			littledrawable = r.getDrawable(R.drawable.authority);
		} else if (tempto.industry.equals("2")) {
			littledrawable = r.getDrawable(R.drawable.entrepreneurs);
		} else if (tempto.industry.equals("3")) {
			littledrawable = r.getDrawable(R.drawable.venturers);
		} else {
			littledrawable = r.getDrawable(R.drawable.celebrities);
		}
		return littledrawable;
	}
}
