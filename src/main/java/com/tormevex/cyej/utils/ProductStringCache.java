package com.tormevex.cyej.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商品缓存类
 */
public class ProductStringCache {

	private static final int HARD_CACHE_CAPACITY = 20;
	private static final ConcurrentHashMap<String, SoftReference<String>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<String>>(10);

	/** Hard Cache, with a fixed maximum capacity */
	private final HashMap<String, String> sHardBitmapCache = new LinkedHashMap<String, String>(10, 0.75f, true) {

		private static final long serialVersionUID = -7190622541619388252L;
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				sSoftBitmapCache.put(eldest.getKey(), new SoftReference<String>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	public String getStringFromCache(String id){
		synchronized (sHardBitmapCache) {
			String bitmap = sHardBitmapCache.get(id);
			if (bitmap != null && !"".equals(bitmap)) {
				// Found in hard cache
				// Move element to first position, so that it is removed last
				sHardBitmapCache.remove(id);
				sHardBitmapCache.put(id, bitmap);
				return bitmap;
			}
		}

		// Then try the soft reference cache
		SoftReference<String> bitmapReference = sSoftBitmapCache.get(id);
		if (bitmapReference != null) {
			String bitmap = bitmapReference.get();
			if (bitmap != null  && !"".equals(bitmap)) {
				// Found in soft cache
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected
				sSoftBitmapCache.remove(id);
			}
		}
		return null;
	}
	
	public void putString(String id, String bitmap) {
		synchronized (sHardBitmapCache) {
			if(sHardBitmapCache != null){
			sHardBitmapCache.put(id, bitmap);
		}
		}
	}
	
	public void clearCache(){
		synchronized (sHardBitmapCache) {
			sHardBitmapCache.clear();
		}
		sSoftBitmapCache.clear();
	}
	
}
