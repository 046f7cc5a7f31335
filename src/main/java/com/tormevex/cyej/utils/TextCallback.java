/*
 * Callback interface whose refresh receives two strings, info and params.
 */
package com.tormevex.cyej.utils;

public interface TextCallback {
    void refresh(String info, String params); // 监听方法
}
