/*
 * Holds one node's text fields in two parallel groups, one prefixed rel and one prefixed tran.
 * Both groups share the suffixes content, radio status, image status, image path, time, aid, rid
 * and name. Every field starts as an empty string rather than null, so reading an unset value
 * gives "" and string methods work on it unless a setter has stored null. The class only adds
 * getters and setters over TransObject, and BlogVO keeps a list of these nodes in its nodelist.
 */
package com.tormevex.cyej.vo;

public class BlogNodeVO extends TransObject {

	/**
	 * Fields are package-private, so classes in this package, such as BlogVO, can read and write
	 * them directly without going through the setters.
	 */
	String relcontent = "";
	String relRadiostatus = "";
	String relImagestatus = "";
	String relImagepath = "";
	String relRtime = "";
	String relaid = "";
	String relrid = "";
	String relname = "";

	String tranname = "";
	String trancontent = "";
	String tranRadiostatus = "";
	String tranImagestatus = "";
	String tranImagepath = "";
	String tranRtime = "";
	String tranaid = "";
	String tranrid = "";
	/**
	 * deleteRadioState and relAtAids keep the same "" default but fit neither suffix pairing;
	 * relAtAids has a top-level counterpart, atAids, in BlogVO.
	 */
	String deleteRadioState="";
	String relAtAids="";
	


	public String getRelAtAids() {
		return relAtAids;
	}

	public void setRelAtAids(String relAtAids) {
		this.relAtAids = relAtAids;
	}

	public String getDeleteRadioState() {
		return deleteRadioState;
	}

	public void setDeleteRadioState(String deleteRadioState) {
		this.deleteRadioState = deleteRadioState;
	}

	public String getTranname() {
		return tranname;
	}

	public void setTranname(String tranname) {
		this.tranname = tranname;
	}

	public String getTrancontent() {
		return trancontent;
	}

	public void setTrancontent(String trancontent) {
		this.trancontent = trancontent;
	}

	public String getTranRadiostatus() {
		return tranRadiostatus;
	}

	public void setTranRadiostatus(String tranRadiostatus) {
		this.tranRadiostatus = tranRadiostatus;
	}

	public String getTranImagestatus() {
		return tranImagestatus;
	}

	public void setTranImagestatus(String tranImagestatus) {
		this.tranImagestatus = tranImagestatus;
	}

	public String getTranImagepath() {
		return tranImagepath;
	}

	public void setTranImagepath(String tranImagepath) {
		this.tranImagepath = tranImagepath;
	}

	public String getTranRtime() {
		return tranRtime;
	}

	public void setTranRtime(String tranRtime) {
		this.tranRtime = tranRtime;
	}

	public String getTranaid() {
		return tranaid;
	}

	public void setTranaid(String tranaid) {
		this.tranaid = tranaid;
	}

	public String getTranrid() {
		return tranrid;
	}

	public void setTranrid(String tranrid) {
		this.tranrid = tranrid;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getRelcontent() {
		return relcontent;
	}

	public void setRelcontent(String relcontent) {
		this.relcontent = relcontent;
	}

	public String getRelRadiostatus() {
		return relRadiostatus;
	}

	public void setRelRadiostatus(String relRadiostatus) {
		this.relRadiostatus = relRadiostatus;
	}

	public String getRelImagestatus() {
		return relImagestatus;
	}

	public void setRelImagestatus(String relImagestatus) {
		this.relImagestatus = relImagestatus;
	}

	public String getRelImagepath() {
		return relImagepath;
	}

	public void setRelImagepath(String relImagepath) {
		this.relImagepath = relImagepath;
	}

	public String getRelRtime() {
		return relRtime;
	}

	public void setRelRtime(String relRtime) {
		this.relRtime = relRtime;
	}

	public String getRelaid() {
		return relaid;
	}

	public void setRelaid(String relaid) {
		this.relaid = relaid;
	}

	public String getRelrid() {
		return relrid;
	}

	public void setRelrid(String relrid) {
		this.relrid = relrid;
	}

}
