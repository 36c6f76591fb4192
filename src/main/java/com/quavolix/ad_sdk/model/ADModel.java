/*
 * Represents one ad item as a plain serializable bean of public fields, with a nested UserModel
 * for the sending user. The copy constructor makes a shallow copy. The images list and the user
 * object are shared with the source model, not duplicated. The fields image, isnotad, source and
 * price are not copied and keep their defaults.
 */
package com.quavolix.ad_sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADModel implements Serializable{

	/**
	 * Fixes the serialization version, so streams written before a field change can still be read
	 * only if this value is left as is.
	 */
	static final long serialVersionUID = 362541548309156170L;

	/**
	 * A non-static inner class: each UserModel holds a reference to an enclosing ADModel, so it
	 * must be created through an instance (model.new UserModel()), and serializing it also
	 * serializes that ADModel.
	 */
	public class UserModel implements Serializable {
		public static final long serialVersionUID = 1245232155307L;
		public int id;
		public String avatar;
		public String screen_name; // 姓名
	}

	/**
	 * 广告ID
	 */
	public String id;
	/**
	 * 广告的位置（请求返回的排序）
	 */
	public int position;
	/**
	 * 停留时间
	 */
	public int stay_seconds;
	/**
	 * 广告是否过期
	 */
	public boolean is_disappeared;
	/**
	 * 图片
	 */
	public String image;
	/**
	 * 图片
	 */
	public List<String> images = new ArrayList<>();
	/**
	 * 广告主标题
	 */
	public String title;
	/**
	 * 副标题
	 */
	public String sub_title;
	/**
	 * 广告图片样式
	 */
	public int image_style;
	/**
	 * 广告主文案
	 */
	public String content;
	/**
	 * 内容类型
	 */
	public int type;
	/**
	 * 所属圈子
	 */
	public int forum_id;
	/**
	 * 跳转类型
	 */
	public String attr_id;
	public String attr_text;
	/**
	 * 跳转链接
	 */
	public String extraparam;
	/**
	 * 是否显示“不喜欢” 1，显示；2，不显示（默认）
	 */
	public int has_shut_action;
	/**
	 * 点击不喜欢的原因
	 */
	public String jsshow;
	/**
	 * 缓存key
	 */
	public String namespace;
	/**
	 * 触发动作：1进入1秒 2滚动1～2个item 3滚动3～4个item 4滚动5个item以上
	 */
	public int trigger_action;//触发动作
	/**
	 * 触发方式：1靠前 2靠后 3出现即可
	 */
	public int trigger_type;//触发方式
	/**
	 * 广告锚点
	 */
	public String lastIds;
	/**
	 * 发送用户的信息
	 */
	public UserModel user;
	/**
	 * 日志顺序（用于去重）
	 */
	public Integer ordinal;
	/**
	 * 推荐语上的icon，没有为空
	 */
	public String recommed_icon;
	/**
	 * 是否是非广告（YES：是，NO：不是）
	 */
	public boolean isnotad;
	/**
	 * 按钮名称
	 */
	public String btn_name;
	/**
	 * 全屏时，自动消失还是跳过（true 全屏时自动消失/ false 点击跳过）
	 */
	public boolean is_full_screen;

	/**
	 * 广告来源
	 */
	public String source;

	public int show_times;

	public String price;

	public ADModel() {}

	/**
	 * Copies field by field from model, which must not be null; is_disappeared is assigned twice
	 * with the same value.
	 */
	public ADModel(ADModel model){
		this.id = model.id;
		this.position = model.position;
		this.stay_seconds = model.stay_seconds;
		this.is_disappeared = model.is_disappeared;
		this.is_full_screen = model.is_full_screen;
		// Shares the source's list, so adding to one model's images changes the other's; if the
		// source list is null, this one becomes null too, replacing the empty default.
		this.images = model.images;
		this.title = model.title;
		this.sub_title =model. sub_title;
		// The same UserModel instance is shared, not cloned.
		this.user = model.user;
		this.ordinal = model.ordinal;
		this.recommed_icon = model.recommed_icon;
		this.is_disappeared = model.is_disappeared;
		this.image_style = model.image_style;
		this.content = model.content;
		this.type = model.type;
		this.forum_id = model.forum_id;
		this.attr_id = model.attr_id;
		this.attr_text = model.attr_text;
		this.extraparam = model.extraparam;
		this.has_shut_action = model.has_shut_action;
		this.jsshow = model.jsshow;
		this.namespace = model.namespace;
		this.trigger_action = model.trigger_action;
		this.trigger_type = model.trigger_type;
		this.btn_name = model.btn_name;
		this.show_times = model.show_times;
		this.lastIds = model.lastIds;
	}

	/**
	 * Sets only the id; images stays an empty list and ordinal stays null.
	 */
	public ADModel(String id){
		this.id = id;
	}
}
