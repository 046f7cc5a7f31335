/*
 * Describes one main party through main-prefixed String fields, an introduction and a numbers
 * value, and attaches a list of MinFunderVO entries whose minor-prefixed fields mirror the main
 * ones. All fields start null, and getList() returns the stored list, so adding to it changes this
 * object. MinFunderVO is Serializable too, so the list serializes with its parent.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FunderVo implements Serializable{
	private static final long serialVersionUID = 4104543217765214384L;
	private String mainHeadpic;
	private String mainName;
	/**
	 * Counts and shares are strings; nothing here parses them or totals them against the list
	 * entries.
	 */
	private String mainCounts;
	private String mainShares;
	private String introduces;
	private String numbers;
	private ArrayList<MinFunderVO> list;
	public String getNumbers() {
		return numbers;
	}
	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}
	public String getMainHeadpic() {
		return mainHeadpic;
	}
	public void setMainHeadpic(String mainHeadpic) {
		this.mainHeadpic = mainHeadpic;
	}
	public String getMainName() {
		return mainName;
	}
	public void setMainName(String mainName) {
		this.mainName = mainName;
	}
	public String getMainCounts() {
		return mainCounts;
	}
	public void setMainCounts(String mainCounts) {
		this.mainCounts = mainCounts;
	}
	public String getMainShares() {
		return mainShares;
	}
	public void setMainShares(String mainShares) {
		this.mainShares = mainShares;
	}
	public String getIntroduces() {
		return introduces;
	}
	public void setIntroduces(String introduces) {
		this.introduces = introduces;
	}
	public ArrayList<MinFunderVO> getList() {
		return list;
	}
	public void setList(ArrayList<MinFunderVO> list) {
		this.list = list;
	}
	
}
