/*
 * Caches ad drawables by string id at two levels. A hard map per instance keeps up to 20 drawables
 * in access order. Entries it evicts move into a static map of soft references that all instances
 * share and the garbage collector may clear. getBitmapFromCache checks the hard map, then the soft
 * map; putBitmap writes only to the hard map; clearCache detaches callbacks and empties both.
 */
package com.tormevex.cyej.utils;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告信息加载的缓存类，下次图片载入时会优先判断图片的cache
 */

public class AdvGetterCache {
    // Soft cache for bitmaps kicked out of hard cache
    private final static ConcurrentHashMap<String, SoftReference<Drawable>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Drawable>>(
            10);

    /**
     * Once a put makes the hard map larger than this, its least recently used entry is moved to
     * the soft map.
     */
    private final static int HARD_CACHE_CAPACITY = 20;

    /**
     * The access-order flag (true) makes every get move its entry to the tail, so the head is
     * always the least recently used.
     */
    private final HashMap<String, Drawable> sHardBitmapCache = new LinkedHashMap<String, Drawable>(
            HARD_CACHE_CAPACITY / 2,
            0.75f,
            true) {
        private static final long serialVersionUID = -7190622541619388252L;

        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Drawable> eldest) {
            // Runs after every put. Example: with 20 entries, putting a 21st makes size 21, so the
            // head entry is copied into the soft map and true removes it here.
            boolean ret=false;
            if (this.size() > HARD_CACHE_CAPACITY) {
                sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Drawable>(
                        eldest.getValue()));
                ret=true;
            }
            return ret;
        }
    };

    public Drawable getBitmapFromCache(String id) {

        // First try the hard reference cache
        Drawable drawable=null;
        // A LinkedHashMap in access order changes even on get, so all access to it is locked on
        // the map itself.
        synchronized (sHardBitmapCache) {
            drawable = sHardBitmapCache.get(id);
            if (drawable != null) {
                // Bitmap found in hard cache
                // Move element to first position, so that it is removed last
                sHardBitmapCache.remove(id);
                // Re-inserting puts the entry at the tail, so it is evicted last.
                sHardBitmapCache.put(id, drawable);
                return drawable;
            }
        }

        // Then try the soft reference cache
        SoftReference<Drawable> bitmapReference = sSoftBitmapCache.get(id);
        // A soft hit is returned without being moved back into the hard map.
        if (bitmapReference != null) {
            drawable = (Drawable) bitmapReference
                    .get();
            if (drawable != null) {
                // Bitmap found in soft cache
                return drawable;
            } else {
                // Soft reference has been Garbage Collected
                sSoftBitmapCache.remove(id);
            }
        }

        return null; // 缓存无命中
    }

    /**
     * An existing id has its drawable replaced; a new id may push the oldest entry into the soft
     * map.
     */
    public void putBitmap(String id, Drawable drawable) {
        synchronized (sHardBitmapCache) {
            if (sHardBitmapCache != null) {
                sHardBitmapCache.put(id, drawable);
            }
        }
    }

    /**
     * setCallback(null) drops each drawable's reference to the object it draws for, usually a
     * View, so cached drawables stop holding those views. The soft map is static, so clearing it
     * affects every instance.
     */
    public void clearCache() {
        synchronized (sHardBitmapCache) {
        Iterator<Map.Entry<String, Drawable>> iter = sHardBitmapCache
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Drawable> entry = iter.next();
            if (entry.getValue() != null) {
                Drawable drawable = entry.getValue();
                drawable.setCallback(null);
            }

        }
        // 只是删除缓存而不是回收
        Iterator<Map.Entry<String, SoftReference<Drawable>>> iter2 = sSoftBitmapCache
                .entrySet().iterator();

        while (iter2.hasNext()) {
            Map.Entry<String, SoftReference<Drawable>> entry = iter2.next();
            if (entry.getValue() != null) {
                SoftReference<Drawable> sdrawable = entry.getValue();
                if (sdrawable.get() != null) {
                    sdrawable.get().setCallback(null);
                }
                // Clears the soft reference itself before the map entry is removed below.
                sdrawable.clear();
            }
        }
        sHardBitmapCache.clear();
        sSoftBitmapCache.clear();
        }
    }
}
