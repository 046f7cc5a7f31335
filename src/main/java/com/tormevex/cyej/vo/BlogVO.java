/*
 * Aggregates one entry's data: a list of BlogNodeVO nodes, optional comment and image lists, and
 * many String fields for status, ids, counters, names and tags, all behind plain getters and
 * setters over TransObject. Most String fields start as "", but commentid and commentid_aid start
 * as null, so readers must null-check those two. nodelist starts as an empty list, while comments
 * and imagePaths stay null until their setters run. MessageObject extends this class and also
 * wraps a second BlogVO.
 */
package com.tormevex.cyej.vo;

import java.util.ArrayList;

public class BlogVO extends TransObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts non-null, and the getter hands out this same list, so adding to getNodelist() changes
	 * this object. setNodelist replaces the reference, and passing null makes later getters return
	 * null.
	 */
	ArrayList<BlogNodeVO> nodelist = new ArrayList<BlogNodeVO>();
	/**
	 * No initializer, so this is null until setComments is called, unlike nodelist; imagePaths
	 * behaves the same way.
	 */
	private ArrayList<CommentObject> comments;
	/**
	 * issendsate and sendState are separate fields, a boolean defaulting to false and an int
	 * defaulting to 0, and no method keeps them in step.
	 */
	boolean issendsate = false;
	String radiostatus = "";
	String imagestatus = "";
	private ArrayList<ImageItem> imagePaths;
	/**
	 * The field name is capitalised and the setter's parameter is imagepath, so setImagepath can
	 * assign without this: the two identifiers differ in case and do not shadow each other.
	 */
	String Imagepath = "";
	String rtime = "";
	String aid = "";
	String relaid = "";
	String relrid = "";
	String atid = "";

	/**
	 * Counters are kept as strings, so "12" is stored as text. A caller needing arithmetic must
	 * parse them and handle the "" default.
	 */
	String tranCount = "";
	String relCount = "";
	String readCount = "";
	String nextPage = "";
	private int sendState;
	private long sendTime;// 发送时间

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public boolean isIssendsate() {
		return issendsate;
	}

	public void setIssendsate(boolean issendsate) {
		this.issendsate = issendsate;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getAtid() {
		return atid;
	}

	public void setAtid(String atid) {
		this.atid = atid;
	}

	public ArrayList<BlogNodeVO> getNodelist() {
		return nodelist;
	}

	public void setNodelist(ArrayList<BlogNodeVO> nodelist) {
		this.nodelist = nodelist;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	String firstname = "";
	String secondname = "";

	String rid = "";
	String blogTag = "";
	String tipTag = "";// 用于判断是否是tip
	String newradiocount = "";
	String url_new = "";
	String atAids = "";
	String shid="";
	
	public String getShid() {
		return shid;
	}

	public void setShid(String shid) {
		this.shid = shid;
	}

	public String getAtAids() {
		return atAids;
	}

	public void setAtAids(String atAids) {
		this.atAids = atAids;
	}

	public String getUrl_new() {
		return url_new;
	}

	public void setUrl_new(String url_new) {
		this.url_new = url_new;
	}

	/**
	 * These two have no initializer, so they are null on a new object, unlike the surrounding ""
	 * defaults.
	 */
	String commentid;
	String commentid_aid;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getCommentid_aid() {
		return commentid_aid;
	}

	public void setCommentid_aid(String commentid_aid) {
		this.commentid_aid = commentid_aid;
	}

	public String getNewradiocount() {
		return newradiocount;
	}

	public void setNewradiocount(String newradiocount) {
		this.newradiocount = newradiocount;
	}

	public String getImagepath() {
		return Imagepath;
	}

	public void setImagepath(String imagepath) {
		Imagepath = imagepath;
	}

	public String getRadiostatus() {
		return radiostatus;
	}

	public void setRadiostatus(String radiostatus) {
		this.radiostatus = radiostatus;
	}

	public String getImagestatus() {
		return imagestatus;
	}

	public void setImagestatus(String imagestatus) {
		this.imagestatus = imagestatus;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getRelaid() {
		return relaid;
	}

	public void setRelaid(String relaid) {
		this.relaid = relaid;
	}

	public String getTranCount() {
		return tranCount;
	}

	public void setTranCount(String tranCount) {
		this.tranCount = tranCount;
	}

	public String getRelCount() {
		return relCount;
	}

	public void setRelCount(String relCount) {
		this.relCount = relCount;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getSecondname() {
		return secondname;
	}

	public void setSecondname(String secondname) {
		this.secondname = secondname;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getBlogTag() {
		return blogTag;
	}

	public void setBlogTag(String blogTag) {
		this.blogTag = blogTag;
	}

	public String getTipTag() {
		return tipTag;
	}

	public void setTipTag(String tipTag) {
		this.tipTag = tipTag;
	}

	public String getRelrid() {
		return relrid;
	}

	public void setRelrid(String relrid) {
		this.relrid = relrid;
	}

	/**
	 * Returns the stored reference, not a copy, and it is null on a new object.
	 */
	public ArrayList<ImageItem> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(ArrayList<ImageItem> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ArrayList<CommentObject> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentObject> comments) {
		this.comments = comments;
	}

}
