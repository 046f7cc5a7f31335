/*
 * Carries a profile card as String fields plus three lists of CardTwoVO, each of which holds lists
 * of CardNodeVO. Every field is null on a new object, and each accessor only reads or replaces its
 * field, with no parsing or checks. The class is Serializable with a fixed id, but the whole
 * nested tree can be serialized only if CardNodeVO is serializable too.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CardVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String imagepath;
	private String fk;
	private String birthday;
	private String star;
	private String love;
	private String sign;
	private String weibocontent;
	private String introduction;
	private String tel;
	private String address;
	/**
	 * score is text, so callers that rank or add scores must parse it and allow for null.
	 */
	private String score;
	private String industryType;
	/**
	 * Flags such as is_shoucang and isapp are Strings, not booleans. Testing one is a string
	 * comparison, and an unset flag is null, not false.
	 */
	private String is_shoucang;
	
	
	public String getIs_shoucang() {
		return is_shoucang;
	}
	public void setIs_shoucang(String is_shoucang) {
		this.is_shoucang = is_shoucang;
	}
	public String getIndustryType() {
		return industryType;
	}
	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	/**
	 * This field sits between accessors, but its position has no effect because none of the fields
	 * has an initializer.
	 */
	private String isapp;
	
	public String getIsapp() {
		return isapp;
	}
	public void setIsapp(String isapp) {
		this.isapp = isapp;
	}
	/**
	 * The three lists are independent: setting one leaves the others null, and each getter returns
	 * the stored list rather than a copy.
	 */
	private ArrayList<CardTwoVO> groupNodeList;
	private ArrayList<CardTwoVO> labelNodeList;
	private ArrayList<CardTwoVO> relationNodeList;
	
	public ArrayList<CardTwoVO> getGroupNodeList() {
		return groupNodeList;
	}
	public void setGroupNodeList(ArrayList<CardTwoVO> groupNodeList) {
		this.groupNodeList = groupNodeList;
	}
	public String getFk() {
		return fk;
	}
	public void setFk(String fk) {
		this.fk = fk;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getLove() {
		return love;
	}
	public void setLove(String love) {
		this.love = love;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getWeibocontent() {
		return weibocontent;
	}
	public void setWeibocontent(String weibocontent) {
		this.weibocontent = weibocontent;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public ArrayList<CardTwoVO> getLabelNodeList() {
		return labelNodeList;
	}
	public void setLabelNodeList(ArrayList<CardTwoVO> labelNodeList) {
		this.labelNodeList = labelNodeList;
	}
	public ArrayList<CardTwoVO> getRelationNodeList() {
		return relationNodeList;
	}
	public void setRelationNodeList(ArrayList<CardTwoVO> relationNodeList) {
		this.relationNodeList = relationNodeList;
	}

	
}
