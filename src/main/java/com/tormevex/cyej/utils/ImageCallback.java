/*
 * Receives a loaded Drawable together with the key it was requested under.
 */
package com.tormevex.cyej.utils;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    public void refresh(String key, Drawable drawable);
}
