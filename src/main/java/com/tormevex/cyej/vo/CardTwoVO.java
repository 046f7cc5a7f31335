/*
 * Groups three lists of CardNodeVO, for groups, labels and relations, each null until set. CardVO
 * holds lists of this class, which nests the data from CardVO to CardTwoVO to CardNodeVO.
 */
package com.tormevex.cyej.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CardTwoVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<CardNodeVO> groupList;
	private ArrayList<CardNodeVO> labelList;
	private ArrayList<CardNodeVO> relationList;
	
	public ArrayList<CardNodeVO> getGroupList() {
		return groupList;
	}
	public void setGroupList(ArrayList<CardNodeVO> groupList) {
		this.groupList = groupList;
	}
	public ArrayList<CardNodeVO> getLabelList() {
		return labelList;
	}
	public void setLabelList(ArrayList<CardNodeVO> labelList) {
		this.labelList = labelList;
	}
	public ArrayList<CardNodeVO> getRelationList() {
		return relationList;
	}
	public void setRelationList(ArrayList<CardNodeVO> relationList) {
		this.relationList = relationList;
	}
	
	
}
