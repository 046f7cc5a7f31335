/*
 * Holds one minor-prefixed entry for FunderVo's list, mirroring its main-prefixed fields. Its four
 * Strings are null until set and are read and written with no checks.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;

public class MinFunderVO implements Serializable{
	/**
	 * This id is fixed. Changing it breaks deserialization of earlier data, and FunderVo's list
	 * depends on it whenever its parent is serialized.
	 */
	private static final long serialVersionUID = -7394722490574036724L;
	private String minorHeadpic;
	private String minorName;
	private String minorCounts;
	private String minorShares;
	public String getMinorHeadpic() {
		return minorHeadpic;
	}
	public void setMinorHeadpic(String minorHeadpic) {
		this.minorHeadpic = minorHeadpic;
	}
	public String getMinorName() {
		return minorName;
	}
	public void setMinorName(String minorName) {
		this.minorName = minorName;
	}
	public String getMinorCounts() {
		return minorCounts;
	}
	public void setMinorCounts(String minorCounts) {
		this.minorCounts = minorCounts;
	}
	public String getMinorShares() {
		return minorShares;
	}
	public void setMinorShares(String minorShares) {
		this.minorShares = minorShares;
	}
	
}
