/*
 * Adds one image key on top of every TransObject field, and inherits serialization from it.
 */
package com.tormevex.cyej.vo;

public class RecommendVO extends TransObject {
    private static final long serialVersionUID = 1L;

    public String imageKey;

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

}
