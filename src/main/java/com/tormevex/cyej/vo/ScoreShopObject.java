package com.tormevex.cyej.vo;

/**
 * One score-shop goods item. It extends AdvObject so the shop gallery can show it like an
 * advertisement.
 */
public class ScoreShopObject extends AdvObject {

	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String goodsName;
	private String score;
	private String content;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
