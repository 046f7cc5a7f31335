package com.tormevex.cyej.selfview;

/**
 * The picture file and width of one cell of the event waterfall.
 */
public class FlowTag {

	private int flowId;
	private String fileName;
	private int itemWidth;

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
