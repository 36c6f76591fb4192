/*
 * Plain mutable bean holding two independent groups of fields: the page's display and share
 * settings first, then values a page sends back to the app. Each getter returns its field exactly
 * as last set, and no method reads or updates another field, so the groups never affect each
 * other. The class implements Serializable, so an instance can be passed whole between components.
 */
package com.oblatia.framework.biz.ui.webview;

import java.io.Serializable;

/**
 * Holder for a web page entry: url and title, share fields, a type text, and int fields for
 * position and count. Unset fields stay null or 0, and setters store values without checks.
 */
public class WebViewDO implements Serializable {
	/**
	 * url and shareUrl are separate fields, so setting url leaves shareUrl null until it is set
	 * too.
	 */
	private String url;
	/**
	 * webId and the later id field are distinct; both start at 0, so a 0 cannot tell an unset id
	 * from a real id of 0.
	 */
	private int webId;
	private String title;
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImage;
	private String type;
	/**
	 * position and count are not tied together, so nothing keeps position below count or either
	 * one non-negative.
	 */
	private int position;
	private int count;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getWebId() {
		return webId;
	}
	public void setWebId(int webId) {
		this.webId = webId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public String getShareImage() {
		return shareImage;
	}
	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	// What a page hands the app through its "xiyou::success::" links and the share protocol; the
	// names are the JSON keys the pages send.
	private int code;
	private String message;
	private String content;
	/**
	 * image_url is unrelated to shareImage; a value that arrives here is not copied into the share
	 * fields.
	 */
	private String image_url;
	private int id;
	private int category;
	private String item_id;
	private int shop_type;
	private int quantity;
	private String sku_id;
	private int coin_amount;
	/**
	 * b_count starts at 0, so an instance whose b_count is never set reads as going back no pages.
	 */
	private int b_count;
	/**
	 * sharePlatform also starts at 0, so a caller cannot tell an unset platform from one coded as
	 * 0.
	 */
	private int sharePlatform;
	/**
	 * object is held as a String, so any structure it carries stays as unparsed text in this
	 * holder.
	 */
	private String object;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public int getShop_type() {
		return shop_type;
	}
	public void setShop_type(int shop_type) {
		this.shop_type = shop_type;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getSku_id() {
		return sku_id;
	}
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
	public int getCoin_amount() {
		return coin_amount;
	}
	public void setCoin_amount(int coin_amount) {
		this.coin_amount = coin_amount;
	}
	/** how many pages to go back before the share; 0 for none */
	public int getB_count() {
		return b_count;
	}
	public void setB_count(int b_count) {
		this.b_count = b_count;
	}
	public int getSharePlatform() {
		return sharePlatform;
	}
	public void setSharePlatform(int sharePlatform) {
		this.sharePlatform = sharePlatform;
	}
	public String getObject() {
		return object;
	}
	public void setObject(String object) {
		this.object = object;
	}
}
