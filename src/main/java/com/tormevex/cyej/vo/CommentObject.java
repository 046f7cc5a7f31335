package com.tormevex.cyej.vo;

import android.os.Handler;

import com.tormevex.cyej.CommonActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment or like on a blog post. The activity and handler that a reply goes back to are
 * transient, so they do not travel in an Intent.
 */
public class CommentObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rid;
	private String blogId;
	private String aid;
	private String name;
	private String relAid;
	private String relName;
	private String content;
	private int type;
	private int index;
	private ArrayList<CommentObject> goodList;
	private transient CommonActivity activity;
	private transient Handler handler;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelAid() {
		return relAid;
	}

	public void setRelAid(String relAid) {
		this.relAid = relAid;
	}

	public String getRelName() {
		return relName;
	}

	public void setRelName(String relName) {
		this.relName = relName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<CommentObject> getGoodList() {
		return goodList;
	}

	public void setGoodList(ArrayList<CommentObject> goodList) {
		this.goodList = goodList;
	}

	public CommonActivity getActivity() {
		return activity;
	}

	public void setActivity(CommonActivity activity) {
		this.activity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
