/*
 * Serializable ad record whose fields are public and also exposed through getters and setters, so
 * callers may use either. Nothing validates values; every setter stores its argument as given.
 * columnId carries the database @Id annotation and the two lists carry @Transient from the same
 * annotation package. A copy constructor makes a shallow copy of most fields. The inner UserModel
 * describes the user attached to an ad.
 */
package com.quavolix.adsdk.model;

import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADModel implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable; changing it makes previously serialized
     * ADModel data fail to deserialize.
     */
    final static long serialVersionUID = 362541548309156170L;

    /**
     * Key column named "columnId"; it defaults to 0 and is not copied by the copy constructor.
     */
    @Id(column = "columnId")
    public int columnId = 0;
    public String iconpos;
    public String lastIds;
    /**
     * Starts as an empty list, so getAds() returns non-null until setAds(null) is called; the copy
     * constructor shares this same list object.
     */
    @Transient
    public List<AdsModel> ads = new ArrayList<AdsModel>();
    public String source;
    public String image;
    public String price;
    public boolean isnotad;
    /**
     * Not copied by the copy constructor, so a copy always starts with 0.
     */
    public int is_share;
    public int iswake;
    public int expires;
    /**
     * Neither tracking URL is copied by the copy constructor, so a copy starts with both null.
     */
    public String click_tracking_url;
    public String impr_tracking_url;
    public String request_time;
    public int login_out_time;
    /**
     * Not copied by the copy constructor either, so copies start at 0.
     */
    public int topic_id;

    public String id;
    public int position;
    public int stay_seconds;
    public boolean is_full_screen;
    /**
     * Same rule as ads: empty by default and shared by reference with any copy.
     */
    @Transient
    public List<String> images = new ArrayList<String>();
    public String title;
    public String btn_name;
    public String sub_title;
    /**
     * The copy constructor shares this UserModel object rather than cloning it.
     */
    public UserModel user;
    /**
     * Boxed Integer, so it may be null; unboxing the result of getOrdinal() into an int then
     * throws NullPointerException.
     */
    public Integer ordinal;
    public String recommed_icon;
    public boolean is_disappeared;
    public int image_style;
    public String content;
    public int type;
    public int forum_id;
    public String attr_id;
    public String attr_text;
    public String extraparam;
    public int has_shut_action;
    public String jsshow;
    public String namespace;
    public int trigger_action;
    public int trigger_type;
    public int show_times;
    /**
     * Kept as a single String, separate from the images list, and not set by the copy constructor.
     */
    public String imageUrlList;

    /**
     * Leaves all fields at their defaults; ads and images still start as empty lists from their
     * initialisers.
     */
    public ADModel() {
    }

    /**
     * Shallow copy: lists and user are assigned by reference, so changing item.images also changes
     * this copy's images. columnId, is_share, click_tracking_url, impr_tracking_url, topic_id and
     * imageUrlList are not copied and keep their defaults (0 or null). A null item throws
     * NullPointerException on the first read.
     */
    public ADModel(ADModel item) {
        this.id = item.id;
        this.position = item.position;
        this.stay_seconds = item.stay_seconds;
        this.is_disappeared = item.is_disappeared;
        this.is_full_screen = item.is_full_screen;
        this.images = item.images;
        this.title = item.title;
        this.sub_title = item.sub_title;
        this.user = item.user;
        this.ordinal = item.ordinal;
        this.recommed_icon = item.recommed_icon;
        this.is_disappeared = item.is_disappeared;
        this.image_style = item.image_style;
        this.content = item.content;
        this.type = item.type;
        this.forum_id = item.forum_id;
        this.attr_id = item.attr_id;
        this.attr_text = item.attr_text;
        this.extraparam = item.extraparam;
        this.has_shut_action = item.has_shut_action;
        this.jsshow = item.jsshow;
        this.namespace = item.namespace;
        this.trigger_action = item.trigger_action;
        this.trigger_type = item.trigger_type;
        this.btn_name = item.btn_name;
        this.show_times = item.show_times;
        this.lastIds = item.lastIds;
        this.iconpos = item.iconpos;
        this.ads = item.ads;

        this.has_shut_action = item.has_shut_action;
        this.jsshow = item.jsshow;
        this.trigger_action = item.trigger_action;
        this.trigger_type = item.trigger_type;
        this.btn_name = item.btn_name;
        this.show_times = item.show_times;
        this.lastIds = item.lastIds;
        this.source = item.source;
        this.image = item.image;
        this.price = item.price;
        this.isnotad = item.isnotad;
        this.login_out_time = item.login_out_time;
        this.expires = item.expires;
        this.request_time = item.request_time;
        this.iswake = item.iswake;
    }

    /**
     * Sets only id; every other field keeps its default, with ads and images as empty lists.
     */
    public ADModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStay_seconds() {
        return stay_seconds;
    }

    public void setStay_seconds(int stay_seconds) {
        this.stay_seconds = stay_seconds;
    }

    public boolean getIs_full_screen() {
        return is_full_screen;
    }

    public void setIs_full_screen(boolean is_full_screen) {
        this.is_full_screen = is_full_screen;
    }

    /**
     * Returns the live list, not a copy, so edits show up in this model and in any copy sharing
     * it.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getRecommed_icon() {
        return recommed_icon;
    }

    public void setRecommed_icon(String recommed_icon) {
        this.recommed_icon = recommed_icon;
    }

    public boolean getIs_disappeared() {
        return is_disappeared;
    }

    public void setIs_disappeared(boolean is_disappeared) {
        this.is_disappeared = is_disappeared;
    }

    public int getImage_style() {
        return image_style;
    }

    public void setImage_style(int image_style) {
        this.image_style = image_style;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_text() {
        return attr_text;
    }

    public void setAttr_text(String attr_text) {
        this.attr_text = attr_text;
    }

    public String getExtraparam() {
        return extraparam;
    }

    public void setExtraparam(String extraparam) {
        this.extraparam = extraparam;
    }

    public String getIconpos() {
        return iconpos;
    }

    public void setIconpos(String iconpos) {
        this.iconpos = iconpos;
    }

    public int getHas_shut_action() {
        return has_shut_action;
    }

    public void setHas_shut_action(int has_shut_action) {
        this.has_shut_action = has_shut_action;
    }

    public String getJsshow() {
        return jsshow;
    }

    public void setJsshow(String jsshow) {
        this.jsshow = jsshow;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getTrigger_action() {
        return trigger_action;
    }

    public void setTrigger_action(int trigger_action) {
        this.trigger_action = trigger_action;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public void setBtn_name(String btn_name) {
        this.btn_name = btn_name;
    }

    public int getShow_times() {
        return show_times;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public String getLastIds() {
        return lastIds;
    }

    public void setLastIds(String lastIds) {
        this.lastIds = lastIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean getIsnotad() {
        return isnotad;
    }

    public void setIsnotad(boolean isnotad) {
        this.isnotad = isnotad;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public int getIswake() {
        return iswake;
    }

    public void setIswake(int iswake) {
        this.iswake = iswake;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getClick_tracking_url() {
        return click_tracking_url;
    }

    public void setClick_tracking_url(String click_tracking_url) {
        this.click_tracking_url = click_tracking_url;
    }

    public String getImpr_tracking_url() {
        return impr_tracking_url;
    }

    public void setImpr_tracking_url(String impr_tracking_url) {
        this.impr_tracking_url = impr_tracking_url;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public int getLogin_out_time() {
        return login_out_time;
    }

    public void setLogin_out_time(int login_out_time) {
        this.login_out_time = login_out_time;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Inner (non-static) class: each UserModel holds a reference to an enclosing ADModel and is
     * created through one, as model.new UserModel(). Java serialization writes that enclosing
     * ADModel along with it.
     */
    public class UserModel implements Serializable {

        /**
         * Fixed serialization id for UserModel, separate from the outer class's id.
         */
        public static final long serialVersionUID = 1245232155307L;

        /**
         * An int, unlike the String id of ADModel.
         */
        public int id;
        public String screen_name;
        public String avatar;

    }

    /**
     * Same live-list rule as getImages(); setAds replaces the reference without copying.
     */
    public List<AdsModel> getAds() {
        return ads;
    }

    public void setAds(List<AdsModel> ads) {
        this.ads = ads;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(String imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}
