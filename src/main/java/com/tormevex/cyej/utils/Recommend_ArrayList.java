/*
 * Gives the recommendation list its own serializable type, named in RecommendUtils' read
 * whitelist, with serialVersionUID fixed at 1 so saved files stay readable.
 */
package com.tormevex.cyej.utils;

import com.tormevex.cyej.vo.TransObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐好友列表
 * 
 * 
 */
public class Recommend_ArrayList extends ArrayList<TransObject> implements Serializable {

	public Recommend_ArrayList() {

	}

	private static final long serialVersionUID = 1L;

}
