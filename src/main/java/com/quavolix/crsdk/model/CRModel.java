/*
 * Describes one ad or content entry as a serializable set of public fields with matching getters
 * and setters. An instance is built empty, from an id, by copying another instance, or through
 * getCRSdkModel from a position, source, forum id and CrsModel list. The list fields start as
 * empty ArrayLists, and the copy constructor and the setters store the list references they are
 * given, so copies share lists with their source. Only getShare_url derives a value, falling back
 * to attr_text. toString prints most fields, and the nested UserModel is an inner class tied to an
 * enclosing CRModel.
 */
package com.quavolix.crsdk.model;

import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CRModel implements Serializable {
    /**
     * Fixes the serialization version. Changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 362541548309156170L;
    /**
     * 图片样式
     */
    public int image_style;
    /**
     * 图片集合
     */
    @Transient
    public List<String> images = new ArrayList<>();
    /**
     * 小图
     */
    public String mini_img;
    /**
     * Not copied by the copy constructor, so a copy starts with 0 here.
     */
    public int times_type;
    /**
     * 广告id
     */
    public String id;
    /**
     * 广告类型
     */
    public int type;
    /**
     * 广告信息中包含的数据
     */
    public String extraparam;
    public int has_shut_action;
    public String jsshow;
    public String namespace;
    public int trigger_action;
    public int trigger_type;
    /**
     * 按钮文字
     */
    public String btn_name;

    /**
     * 显示广告次数
     */
    public int show_times;

    public String lastIds;

    /**
     * icon位置
     */
    public String iconpos;

    /**
     * API平台
     */
    public int source_type;

    public String cancel_btn;

    public String download_url;
    public boolean isSkipFilter;
    /**
     * 广告中包含的图片
     */
    public String image;

    /**
     * 广告中包含的价格
     */
    public String price;
    /**
     * 是否不是广告
     */
    public boolean isnotad;
    /**
     * 插入列表的位置
     */
    public int position;
    /**
     * 停留时间
     */
    public int stay_seconds;

    /**
     * The three ping lists start empty rather than null, so their getters return a usable list
     * until a setter or the copy constructor puts another reference, possibly null, in their
     * place.
     */
    @Transient
    public List<String> show_ping = new ArrayList<>();
    @Transient
    public List<String> click_ping = new ArrayList<>();
    @Transient
    public List<String> load_ping = new ArrayList<>();

    /**
     * 广告来源
     */
    public String source;

    public String planid;

    public long expires;

    public String request_time;

    /**
     * 一条广告下的多条广告
     */
    @Transient
    public List<CrsModel> ads = new ArrayList<CrsModel>();

    public boolean isExtraADModel;
    public String recommed_icon;

    /**
     * 是否消失
     */
    public boolean is_disappeared;

    /**
     * 是否全屏显示
     */
    public boolean is_full_screen;

    /**
     * Boxed Integer, so it defaults to null rather than 0. Unboxing getOrdinal() into an int while
     * it is unset throws NullPointerException.
     */
    public Integer ordinal;

    /**
     * 用户信息
     */
    public UserModel user;

    public String title;

    public String content;

    /**
     * 监控字段
     */
    public String monitor_url;
    public String view_tracking_url;
    public String click_tracking_url;
    public String impr_tracking_url;

    public int content_type;
    public int action_sub;


    /**
     * 跳转用的id
     */
    public String attr_id;
    /**
     * 跳转用的内容
     */
    public String attr_text;

    public String sub_title;

    public String tag_title;

    /**
     * Skipped by the copy constructor, so a copy reports 0 from getIs_share().
     */
    public int is_share;

    /**
     * 浮层
     */
    public CRFloatModel float_img;

    public int iswake;

    public int forum_id;

    public int topic_id;

    /**
     * 数据库主键
     */
    @Id(column = "columnId")
    public int columnId = 0;

    /**
     * A plain String kept apart from the images list. The copy constructor does not carry it over,
     * so a copy leaves it null.
     */
    public String imageUrlList;

    /**
     * 分享标题
     */
    public String share_title;

    /**
     * 分享内容
     */
    public String share_content;

    /**
     * 分享链接
     */
    public String share_url;

    /**
     * 分享图片
     */
    public String share_picture;

    /**
     * 长尾恢复时间
     */
    public int long_tail_intervals;

    /**
     * 视频
     */
    public String video;

    /**
     * 视频播放完毕后的标题
     */
    public String video_finish_title;

    /**
     * Stored and returned raw. Unlike CRConfigModel.getLogin_out_time, nothing here replaces zero
     * with 60.
     */
    public int login_out_time;

    /**
     * 是否已发送至服务器
     */
    public boolean bSendToServer = false;

    /**
     * 占位类型
     */
    public int padding_type;

    /**
     * 入口位置
     */
    public int tips_position;

    /**
     * Returns the UserModel instance itself, which the copy constructor also hands to copies, so
     * edits to its fields show through every model that shares it.
     */
    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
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

    /**
     * Leaves every field at its initializer: empty lists, columnId 0, bSendToServer false, and
     * null or zero elsewhere.
     */
    public CRModel() {
    }

    /**
     * Field-by-field copy of model, which throws NullPointerException on the first read if model
     * is null. mini_img, times_type, is_share, columnId, imageUrlList and bSendToServer are not
     * assigned. A copy therefore keeps their defaults, for example columnId 0 and bSendToServer
     * false.
     */
    public CRModel(CRModel model) {
        this.id = model.id;
        this.planid = model.planid;
        this.position = model.position;
        this.stay_seconds = model.stay_seconds;
        this.is_disappeared = model.is_disappeared;
        this.is_full_screen = model.is_full_screen;
        // Shared by reference, like ads, user, float_img and the three ping lists below. Adding to
        // the list through either the copy or the source changes both.
        this.images = model.images;
        this.title = model.title;
        this.sub_title = model.sub_title;
        this.tag_title = model.tag_title;
        this.user = model.user;
        this.ordinal = model.ordinal;
        this.recommed_icon = model.recommed_icon;
        this.image_style = model.image_style;
        this.content = model.content;
        this.type = model.type;
        this.forum_id = model.forum_id;
        this.topic_id = model.topic_id;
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
        this.iconpos = model.iconpos;
        this.ads = model.ads;
        this.source = model.source;
        this.source_type = model.source_type;
        this.image = model.image;
        this.price = model.price;
        this.isnotad = model.isnotad;
        this.login_out_time = model.login_out_time;
        this.long_tail_intervals = model.long_tail_intervals;
        this.video = model.video;
        this.video_finish_title = model.video_finish_title;
        this.share_title = model.share_title;
        this.share_content = model.share_content;
        this.share_url = model.share_url;
        this.share_picture = model.share_picture;
        this.expires = model.expires;
        this.request_time = model.request_time;
        this.iswake = model.iswake;
        this.content_type = model.content_type;
        this.action_sub = model.action_sub;
        this.float_img = model.float_img;
        this.cancel_btn = model.cancel_btn;
        this.download_url = model.download_url;
        this.isSkipFilter = model.isSkipFilter;
        this.content_type = model.content_type;
        this.impr_tracking_url = model.impr_tracking_url;
        this.click_tracking_url = model.click_tracking_url;
        this.isExtraADModel = model.isExtraADModel;
        this.view_tracking_url = model.view_tracking_url;
        this.monitor_url = model.monitor_url;
        this.padding_type = model.padding_type;
        this.tips_position = model.tips_position;
        this.show_ping = model.show_ping;
        this.click_ping = model.click_ping;
        this.load_ping = model.load_ping;
    }

    /**
     * Sets only id. The list fields still get their empty ArrayList initializers, because field
     * initializers run before the constructor body.
     */
    public CRModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Factory that fills only position, source, forum_id and ads. The ads argument is stored as
     * given, replacing the default empty list, so null makes getAds() return null, and later
     * changes to the caller's list show through.
     */
    public static CRModel getCRSdkModel(int position, String source, int forum_id, List<CrsModel> ads){
        CRModel model = new CRModel();
        model.position = position;
        model.source = source;
        model.ads = ads;
        model.forum_id = forum_id;
        // Every other field keeps its initializer, so id is null and the image and ping lists are
        // empty.
        return model;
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
     * Returns the live list, not a copy, so adding to it changes this model and any copy sharing
     * it.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the reference as given. Passing null makes getImages() return null, and the caller
     * keeps sharing the list it passed.
     */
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

    public String getTag_title() {
        return tag_title;
    }

    public void setTag_title(String tag_title) {
        this.tag_title = tag_title;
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

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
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

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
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
     * Returns the live list, so adding an entry here also adds it to any model built from this one
     * with the copy constructor.
     */
    public List<CrsModel> getAds() {
        return ads;
    }

    /**
     * Stores the reference as given. Null replaces the default empty list, and later getAds()
     * calls then return null.
     */
    public void setAds(List<CrsModel> ads) {
        this.ads = ads;
    }

    public int getColumnId() {
        return columnId;
    }

    /**
     * columnId starts at 0 and is not carried over by the copy constructor, so a copied model
     * reports 0 until this is called.
     */
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Independent of the images list: setting one does not update the other.
     */
    public void setImageUrlList(String imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public CRFloatModel getFloat_img() {
        return float_img;
    }

    public void setFloat_img(CRFloatModel float_img) {
        this.float_img = float_img;
    }

    public String getCancel_btn() {
        return cancel_btn;
    }

    public void setCancel_btn(String cancel_btn) {
        this.cancel_btn = cancel_btn;
    }

    /**
     * mini_img is skipped by the copy constructor, so a copy returns null here until it is set.
     */
    public String getMini_img() {
        return mini_img;
    }

    public void setMini_img(String mini_img) {
        this.mini_img = mini_img;
    }

    public int getTimes_type() {
        return times_type;
    }

    public void setTimes_type(int times_type) {
        this.times_type = times_type;
    }

    public String getMonitor_url() {
        return monitor_url;
    }

    public void setMonitor_url(String monitor_url) {
        this.monitor_url = monitor_url;
    }

    public String getView_tracking_url() {
        return view_tracking_url;
    }

    public void setView_tracking_url(String view_tracking_url) {
        this.view_tracking_url = view_tracking_url;
    }

    /**
     * Returns the raw value: zero stays zero here, unlike CRConfigModel, which substitutes 10.
     */
    public int getLong_tail_intervals() {
        return long_tail_intervals;
    }

    public void setLong_tail_intervals(int long_tail_intervals) {
        this.long_tail_intervals = long_tail_intervals;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_finish_title() {
        return video_finish_title;
    }

    public void setVideo_finish_title(String video_finish_title) {
        this.video_finish_title = video_finish_title;
    }

    public String getShare_picture() {
        return share_picture;
    }

    public void setShare_picture(String share_picture) {
        this.share_picture = share_picture;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    /**
     * 分享链接为空时使用跳转内容
     */
    public String getShare_url() {
        // When StringUtils.isEmpty reports share_url as empty, attr_text is returned instead. For
        // example, an empty share_url with attr_text set to a link yields that link. toString
        // prints the raw share_url field, not this fallback.
        return !StringUtils.isEmpty(this.share_url)? share_url : this.attr_text;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getPadding_type() {
        return padding_type;
    }

    public int getTips_position() {
        return tips_position;
    }

    public void setTips_position(int tips_position) {
        this.tips_position = tips_position;
    }

    public void setPadding_type(int padding_type) {
        this.padding_type = padding_type;
    }

    /**
     * Returns the live list that the copy constructor also shares, so additions show up in copies.
     */
    public List<String> getShow_ping() {
        return show_ping;
    }

    /**
     * Stores the reference as given, so null here makes getShow_ping() return null.
     */
    public void setShow_ping(List<String> show_ping) {
        this.show_ping = show_ping;
    }

    public List<String> getClick_ping() {
        return click_ping;
    }

    public void setClick_ping(List<String> click_ping) {
        this.click_ping = click_ping;
    }

    public List<String> getLoad_ping() {
        return load_ping;
    }

    public void setLoad_ping(List<String> load_ping) {
        this.load_ping = load_ping;
    }

    /**
     * Non-static inner class: creating one needs an enclosing CRModel (outer.new UserModel()).
     * Each instance keeps a hidden reference to that CRModel, which is serialized along with it.
     */
    public class UserModel implements Serializable {
        /**
         * Its own serialization version, separate from the outer class's value.
         */
        public static final long serialVersionUID = 1245232155307L;
        public int id;
        public String screen_name;
        public String avatar;
    }

    @Override
    public String toString() {
        // Concatenates most fields into a brace-wrapped key=value list, with strings in single
        // quotes and null fields printed as null. user prints in the default Object form of class
        // name and hash, because UserModel defines no toString. ads, float_img and the ping lists
        // use their own toString output. planid is not included.
        return "{" +
                "id='" + id + '\'' +
                ", position=" + position +
                ", stay_seconds=" + stay_seconds +
                ", is_full_screen=" + is_full_screen +
                ", images=" + images +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", tag_title='" + tag_title + '\'' +
                ", user=" + user +
                ", ordinal=" + ordinal +
                ", recommed_icon='" + recommed_icon + '\'' +
                ", is_disappeared=" + is_disappeared +
                ", image_style=" + image_style +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", forum_id=" + forum_id +
                ", attr_id='" + attr_id + '\'' +
                ", attr_text='" + attr_text + '\'' +
                ", extraparam='" + extraparam + '\'' +
                ", iconpos='" + iconpos + '\'' +
                ", has_shut_action=" + has_shut_action +
                ", jsshow='" + jsshow + '\'' +
                ", namespace='" + namespace + '\'' +
                ", trigger_action=" + trigger_action +
                ", trigger_type=" + trigger_type +
                ", btn_name='" + btn_name + '\'' +
                ", cancel_btn='" + cancel_btn + '\'' +
                ", download_url='" + download_url + '\'' +
                ", show_times=" + show_times +
                ", lastIds='" + lastIds + '\'' +
                ", source='" + source + '\'' +
                ", source_type=" + source_type +
                ", image='" + image + '\'' +
                ", price='" + price + '\'' +
                ", isnotad=" + isnotad +
                ", float_img=" + float_img +
                ", is_share=" + is_share +
                ", iswake=" + iswake +
                ", expires=" + expires +
                ", click_tracking_url='" + click_tracking_url + '\'' +
                ", impr_tracking_url='" + impr_tracking_url + '\'' +
                ", request_time='" + request_time + '\'' +
                ", login_out_time=" + login_out_time +
                ", mini_img='" + mini_img + '\'' +
                ", times_type=" + times_type +
                ", topic_id=" + topic_id +
                ", isSkipFilter=" + isSkipFilter +
                ", isExtraADModel=" + isExtraADModel +
                ", content_type=" + content_type +
                ", action_sub=" + action_sub +
                ", ads=" + ads +
                ", long_tail_intervals=" + long_tail_intervals +
                ", video='" + video + '\'' +
                ", video_finish_title='" + video_finish_title + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_content='" + share_content + '\'' +
                ", share_url='" + share_url + '\'' +
                ", share_picture='" + share_picture + '\'' +
                ", columnId=" + columnId +
                ", padding_type=" + padding_type +
                ", tips_position=" + tips_position +
                ", imageUrlList='" + imageUrlList + '\'' +
                ", bSendToServer=" + bSendToServer +
                ", view_tracking_url=" + view_tracking_url + "'" +
                ", show_ping=" + show_ping +
                ", click_ping=" + click_ping +
                ", load_ping=" + load_ping +
                ", monitor_url=" + monitor_url +
                '}';
    }
}
