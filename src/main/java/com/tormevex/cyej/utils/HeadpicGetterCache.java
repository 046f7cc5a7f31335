package com.tormevex.cyej.utils;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache: up to 20 drawables are held strongly in access order, and entries pushed out
 * move to a soft-reference map that the garbage collector may clear under memory pressure.
 */
public class HeadpicGetterCache {
		// Hard bitmap cache capacity
		private static final int HARD_CACHE_CAPACITY = 20;
		/**
		 * Static, so every instance shares this soft map while each instance has its own hard map.
		 */
		private static final ConcurrentHashMap<String, SoftReference<Drawable>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Drawable>>(10);
		// Hard cache in access order, with a fixed maximum capacity
		private final HashMap<String, Drawable> sHardBitmapCache = new LinkedHashMap<String, Drawable>(
			10, 0.75f, true) {
			private static final long serialVersionUID = -7190622541619388252L;

			@Override
            protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
                // LinkedHashMap calls this after every put. When a 21st entry arrives, the least
                // recently used one is handed to the soft map before it is dropped.
                if (size() > HARD_CACHE_CAPACITY) {
                    // Entries push-out of hard reference cache are transferred to soft reference cache
                    sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Drawable>(eldest.getValue()));
                    return true;
                } else
                    return false;
            }
		};
				
		
		/**
	     * Retrieves a Drawable from the cache.
	     * @param id The id of the drawable to retrieve
	     * @return The cached drawable or null if it was not found.
	     */
	    public Drawable getBitmapFromCache(String id) {
	        // First try the hard reference cache
	        synchronized (sHardBitmapCache) {
	            final Drawable drawable = sHardBitmapCache.get(id);
	            if (drawable != null) {
	                // Drawable found in hard cache
	                // Move element to the most recent position, so that it is removed last
	                sHardBitmapCache.remove(id);
	                // The remove just before this lowered the size, so this re-insert never evicts
	                // anything.
	                sHardBitmapCache.put(id, drawable);
	                return drawable;
	            }
	        }
	        
	        // Then try the soft reference cache
	        SoftReference<Drawable> bitmapReference = sSoftBitmapCache.get(id);
	        // A soft hit is returned as is and not promoted back into the hard cache.
	        if (bitmapReference != null) {
	            final Drawable drawable = bitmapReference.get();
	            if (drawable != null) {
	                // Drawable found in soft cache
	                return drawable;
	            } else {
	                // Soft reference has been Garbage Collected
	                sSoftBitmapCache.remove(id);
	            }
	        }
	        
	        return null;
	    }
	    
	    /**
	     * Stores a drawable into the cache for later retrieval.
	     * @param id
	     * @param drawable
	     */
	    public void putBitmap(String id, Drawable drawable) {
	    	// Locks on the hard map, the same lock the read path uses. Putting an id that is
	    	// already present replaces its value without evicting anything.
	    	synchronized (sHardBitmapCache) {
                if (sHardBitmapCache != null) {
                	sHardBitmapCache.put(id, drawable);
                }
            }
	    }
	    
	    
	    /**
	     * Detaches the callbacks of the cached drawables and clears the cache
	     */
	    public void clearCache(){
	    	// Setting the callback to null stops cached drawables from holding on to the views
	    	// they were last drawn in.
	    	synchronized (sHardBitmapCache) {
	    	for (Iterator<Map.Entry<String, Drawable>> iter = sHardBitmapCache.entrySet().iterator(); iter.hasNext();) {
	    		Map.Entry<String, Drawable> entry = iter.next();
		        if (entry.getValue() != null) {
		        	Drawable drawable = entry.getValue();
		        	drawable.setCallback(null);
		        }
		    }
		 
	        for (Iterator<Map.Entry<String, SoftReference<Drawable>>> iter = sSoftBitmapCache.entrySet().iterator(); iter.hasNext();) {
	            Map.Entry<String, SoftReference<Drawable>> entry = iter.next();
	            if (entry.getValue() != null) {
	            	SoftReference<Drawable> sdrawable = entry.getValue();
	            	if(sdrawable.get() != null){
		            	sdrawable.get().setCallback(null);
	            	}
	            	sdrawable.clear();
	            }
	            
	        }
	        	// Callbacks are detached before the maps are emptied; after clearing, the entries
	        	// can no longer be reached.
	        	sHardBitmapCache.clear();
	        	sSoftBitmapCache.clear();
	    	}
	    }
	    
	   

}
