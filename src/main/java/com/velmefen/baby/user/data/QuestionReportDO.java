/*
 * Holds the feedback page response: contact fields at the top level, a list of messages and a list
 * of selectable tags, each kept in a public-field nested class.
 */
package com.velmefen.baby.user.data;

import java.util.List;

/**
 * 意见反馈列表：联系方式(QQ、手机)、反馈和回复(data)、反馈类型(ftags)
 */
public class QuestionReportDO {

	public String qq;

	public String telephone;

	public List<DataDO> data;

	public List<FtagsDO> ftags;

	/**
	 * 一条反馈(type 1)或回复(type 2)
	 */
	public static class DataDO {
		public int id;
		public int type;
		public String content;
		public String created_at;
		public List<String> images;
	}

	/**
	 * 反馈类型
	 */
	public static class FtagsDO {
		public int id;
		public String name;
		/** 选了这个类型后内容框的提示 */
		public String tips;
	}
}
