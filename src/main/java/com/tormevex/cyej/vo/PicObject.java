/*
 * Bundles a head picture string and a picture name with a Params object. All three start null, and
 * the package-private fields let classes in this package bypass the accessors.
 */
package com.tormevex.cyej.vo;

import com.tormevex.cyej.connection.Params;

public class PicObject {
	String headpic;
	String picName;
	Params params;
	
	
	public Params getParams() {
		return params;
	}
	public void setParams(Params params) {
		this.params = params;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	
}
