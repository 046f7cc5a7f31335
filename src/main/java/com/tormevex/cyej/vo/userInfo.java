/*
 * Keeps a user's status, status description, name, avatar, balance and password-change value as
 * plain strings. Each has a getter and setter, and all start as null. The class does not implement
 * Serializable.
 */
package com.tormevex.cyej.vo;

public class userInfo {

	private String zhuangtai;// 状态
	private String zhuangtaimiaoshu;// 描述
	private String xingming;// 姓名
	private String touxiang;// 头像
	private String yue;// 余额
	private String change_pwd;// 修改密码

	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public String getZhuangtaimiaoshu() {
		return zhuangtaimiaoshu;
	}

	public void setZhuangtaimiaoshu(String zhuangtaimiaoshu) {
		this.zhuangtaimiaoshu = zhuangtaimiaoshu;
	}

	public String getXingming() {
		return xingming;
	}

	public void setXingming(String xingming) {
		this.xingming = xingming;
	}

	public String getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getChange_pwd() {
		return change_pwd;
	}

	public void setChange_pwd(String change_pwd) {
		this.change_pwd = change_pwd;
	}

	/**
	 * Builds a bracketed line with all six fields, the change_pwd value included. Unset fields
	 * show as "null".
	 */
	@Override
	public String toString() {
		return "userInfo [zhuangtai=" + zhuangtai + ", zhuangtaimiaoshu="
                + zhuangtaimiaoshu + ", xingming=" + xingming + ", touxiang="
                + touxiang + ", yue=" + yue + ", change_pwd=" + change_pwd
				+ "]";
	}

}
