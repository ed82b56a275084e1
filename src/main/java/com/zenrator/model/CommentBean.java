package com.zenrator.model;

import java.io.Serializable;

/**
 * One user review of a charging station. Every field, including the star rating and the time, is
 * kept as the string the caller passes.
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 4377207176560859766L;
	/* SR CMT USId varchar(45) 评论会员 */
	private String USId;
	/* SR CMT Time datetime 评论时间 */
	private String Time;
	/* SR CMT Star tinyint(1) 星级评价 */
	private String Star;
	/* SR CMT Content varchar(200) 评论内容 */
	private String Content;

	/***
	 * 构造函数，接受信息，初始化对象
	 ***/
	public CommentBean(String USId, String Time, String Star, String Content) {
		// Arguments map one-to-one to the fields, in declaration order. Nothing is parsed or
		// checked, so a null argument is stored as null.
		this.USId = USId;
		this.Time = Time;
		this.Star = Star;
		this.Content = Content;
	}

	/************************************************************** 设置器和获取器 *******************************************************/
	public String getUSId() {
		return USId;
	}

	public void setUSId(String USId) {
		this.USId = USId;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String Star) {
		this.Star = Star;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

}
