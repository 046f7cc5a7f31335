package com.tormevex.cyej.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Same two-level scheme for Bitmaps, but the hard cache keeps only the single most recent entry.
 */
public class ImageGetterCache {
		// Hard bitmap cache capacity
		private static final int HARD_CACHE_CAPACITY = 1;
		/**
		 * Static, so every instance shares this soft map. An initial capacity of 0 is allowed; the
		 * map grows on demand.
		 */
		private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(0);
		// Hard cache in access order, with a fixed maximum capacity
		private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			0, 0.75f, true) {
			private static final long serialVersionUID = -7190622541619388252L;

			@Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // With a capacity of 1, each put of a new id pushes the previous entry into the
                // soft map.
                if (size() > HARD_CACHE_CAPACITY) {
                    // Entries push-out of hard reference cache are transferred to soft reference cache
                    sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                    return true;
                } else
                    return false;
            }
		};
				
		
		/**
	     * Retrieves a Bitmap from the cache.
	     * @param id The id of the bitmap to retrieve
	     * @return The cached bitmap or null if it was not found.
	     */
	    public Bitmap getBitmapFromCache(String id) {
	        // First try the hard reference cache
	        synchronized (sHardBitmapCache) {
	            final Bitmap bitmap = sHardBitmapCache.get(id);
	            if (bitmap != null) {
	                // Bitmap found in hard cache
	                // Move element to the most recent position, so that it is removed last
	                sHardBitmapCache.remove(id);
	                // The remove just before this lowered the size, so this re-insert never evicts
	                // anything.
	                sHardBitmapCache.put(id, bitmap);
	                return bitmap;
	            }
	        }
	        
	        // Then try the soft reference cache
	        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
	        // A soft hit is not promoted back into the hard cache.
	        if (bitmapReference != null) {
	            final Bitmap bitmap = bitmapReference.get();
	            if (bitmap != null) {
	                // Bitmap found in soft cache
	                return bitmap;
	            } else {
	                // Soft reference has been Garbage Collected
	                sSoftBitmapCache.remove(id);
	            }
	        }
	        
	        return null;
	    }
	    
	    /**
	     * Stores a bitmap into the cache for later retrieval.
	     * @param id
	     * @param bitmap
	     */
	    public void putBitmap(String id, Bitmap bitmap) {
	    	// Shares its lock with the read and remove paths.
	    	synchronized (sHardBitmapCache) {
                if (sHardBitmapCache != null) {
                	sHardBitmapCache.put(id, bitmap);
                }
            }
	    }
	    
	    /**
	     * Removes a bitmap from the cache (in both Soft and Hard reference cache)
	     * @param id
	     */
	    public void removeBitmap(String id) {
	    	// Clears the id from both levels, so a later lookup misses.
	    	synchronized (sHardBitmapCache) {
	            sHardBitmapCache.remove(id);
	            sSoftBitmapCache.remove(id);
	    	}
	    }
	    
	    /**
	     * Recycles the bitmaps in the cache and clears it
	     */
	    public void clearCache(){
	    	// The bitmaps are recycled, so no caller may draw one it got earlier from this cache.
	    	// Because the soft map is static, bitmaps pushed there by other instances are recycled
	    	// too.
	    	synchronized (sHardBitmapCache) {
	    	for (Iterator<Map.Entry<String, Bitmap>> iter = sHardBitmapCache.entrySet().iterator(); iter.hasNext();) {
	    		Map.Entry<String, Bitmap> entry = iter.next();
	            Bitmap bitmap = entry.getValue();
	            if ((bitmap != null) && (bitmap.isRecycled() == false)) {
	                bitmap.recycle();
	            }
	        }
	 
	        for (Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = sSoftBitmapCache.entrySet().iterator(); iter.hasNext();) {
	            Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
	            if (entry.getValue() != null) {
	                SoftReference<Bitmap> sb = entry.getValue();
	                Bitmap bitmap = sb.get();
	                if ((bitmap != null) && (bitmap.isRecycled() == false)) {
	                    bitmap.recycle();
	                }
	            }
	        }
	 
	        // The maps are emptied only after every reachable bitmap has been recycled.
	        sHardBitmapCache.clear();
	        sSoftBitmapCache.clear();
	    	}
	    }
	    
	   

}
