/*
 * Carries one project's data as 27 String fields behind plain getters and setters, with no
 * validation, parsing or derived values. Every field is null on a new object, so callers must
 * null-check before comparing or parsing. Values that look numeric or boolean, such as amounts,
 * percentages, progress and the is-prefixed flags, are stored as text exactly as set. Any
 * conversion, and any consistency between related fields such as hasAmount and allAmount, is left
 * to callers. The class implements Serializable with a fixed id.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;

public class ProjectVo implements Serializable {
	/**
	 * Changing this id makes previously serialized ProjectVo data fail to deserialize with
	 * InvalidClassException, so leave it fixed when only adding fields.
	 */
	private static final long serialVersionUID = 6460448905294147460L;
	private String fundState;
	private String signState;
	private String name;
	private String level;
	/**
	 * progress is a string, so a caller drawing it as a bar must parse it, for example "45" to 45,
	 * and handle null or non-numeric text itself.
	 */
	private String progress;
	private String income;
	/**
	 * picpath and picurl are separate fields, as are url and webUrl; setting one leaves its pair
	 * untouched.
	 */
	private String picpath;
	private String picurl;
	private String describe;
	private String hasAmount;
	private String time;
	private String url;
	/**
	 * isAttention and istouzi are strings, so callers compare them with equals against the text
	 * they expect, and an unset flag is null, not false.
	 */
	private String isAttention;
	private String nid;
	/**
	 * allAmount, hasAmount and sharePercent are independent strings. Nothing here checks that
	 * hasAmount stays within allAmount or that a percentage matches them.
	 */
	private String allAmount;
	private String sharePercent;
	private String tiwen;
	private String rentou;
	private String mainInvest;
	private String minorInvest;
	private String fbname;
	private String investcount;
	private String investstate;
	private String fbId;
	private String webUrl;
	private String istouzi;
	private String next;
	

	public String getIstouzi() {
		return istouzi;
	}

	public void setIstouzi(String istouzi) {
		this.istouzi = istouzi;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getMainInvest() {
		return mainInvest;
	}

	public void setMainInvest(String mainInvest) {
		this.mainInvest = mainInvest;
	}

	public String getMinorInvest() {
		return minorInvest;
	}

	public void setMinorInvest(String minorInvest) {
		this.minorInvest = minorInvest;
	}

	public String getFbname() {
		return fbname;
	}

	public void setFbname(String fbname) {
		this.fbname = fbname;
	}

	public String getAllAmount() {
		return allAmount;
	}

	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}

	public String getSharePercent() {
		return sharePercent;
	}

	public void setSharePercent(String sharePercent) {
		this.sharePercent = sharePercent;
	}

	public String getTiwen() {
		return tiwen;
	}

	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}

	public String getRentou() {
		return rentou;
	}

	public void setRentou(String rentou) {
		this.rentou = rentou;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getInvestcount() {
		return investcount;
	}

	public void setInvestcount(String investcount) {
		this.investcount = investcount;
	}

	public String getInveststate() {
		return investstate;
	}

	public void setInveststate(String investstate) {
		this.investstate = investstate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getHasAmount() {
		return hasAmount;
	}

	public void setHasAmount(String hasAmount) {
		this.hasAmount = hasAmount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public String getFundState() {
		return fundState;
	}

	public void setFundState(String fundState) {
		this.fundState = fundState;
	}

}
