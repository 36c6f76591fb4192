/*
 * Renders the comments (floors) of one topic as recycled list rows. getView inflates a row or
 * reuses one, keeping its child views in a ViewHolder stored as the row's tag. It then fills the
 * row in a fixed order: bindItem, bindImage, bindReferences, bindPraise, then bindClickListeners.
 * The TopicModel passed to setTopic is state shared by bindItem, bindReferences and the praise
 * handler, which read its publisher id, forum id and ask flag, so it must be set before rows are
 * bound. Replies and long presses go to listeners the host registers. A praise toggle updates the
 * comment model in place, calls the detail controller and posts a PraiseReviewEvent on the default
 * EventBus.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.PraiseReviewEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButton;
import com.velmefen.seeyou.ui.activity.community.views.TextUrlView;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.URLEncoderUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Adapter over any TopicCommentModel subtype. The constructor keeps the caller's list itself, so
 * later changes to that list show up once the adapter is told its data changed.
 */
@SuppressLint("ResourceAsColor")
public class TopicCommentListAdapter<T extends TopicCommentModel> extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<T> models;
    Activity activity;

    /**
     * Width in pixels for comment images: the screen width less 12dp on each side. For example, a
     * 1080px screen at 3x density gives 1080 - 36 * 2 = 1008.
     */
    private int imageWidth;
    /**
     * Pixel height of the no-image drawable, used when an image name carries no size.
     */
    private int defaultImageHeight;

    /**
     * Receives the pressed comment model on a long press, but only after the login check in
     * bindClickListeners passes.
     */
    OnCallBackListener longClickListener;

    /**
     * Host callback for starting a reply. Reply clicks do nothing while this is null.
     */
    IReplyListener replyListener;

    public TopicCommentListAdapter(Activity activity, List<T> models) {
        super();
        this.activity = activity;
        this.models = models;
        inflater = ViewFactory.from(activity).getLayoutInflater();
        // If either size lookup throws, the error is printed and the field keeps its default of 0,
        // so images are later laid out with that zero size.
        try {
            imageWidth = DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(activity.getApplicationContext(), 12) * 2;
            defaultImageHeight = UrlUtil.getResourceHeight(activity, R.drawable.apk_remind_noimage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty one, giving zero rows.
        return null == models ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the comment's id string parsed as a long. An id that is not a decimal
        // number throws NumberFormatException here.
        return Long.parseLong((models.get(position)).id);
    }

    /**
     * Must be called before the list binds rows, because the binders dereference topic.publisher
     * and topic.forum_id without a null check.
     */
    public void setTopic(TopicModel _topic) {
        topic = _topic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        try {
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run once per inflated row only.
            if (convertView != null)
                holder = (ViewHolder) convertView.getTag();
            else {
                holder = new ViewHolder();
                // Inflated with attachToRoot false, because the ListView adds the returned row
                // itself.
                convertView = inflater.inflate(R.layout.layout_topic_list_item, parent, false);
                holder.bindViews(convertView);

                convertView.setTag(holder);
            }

            // A position past the end of the list returns the row as it is, still showing whatever
            // a recycled row held before.
            if (position > models.size() - 1)
                return convertView;

            TopicCommentModel model = models.get(position);

            // The order matters. bindItem makes the reference block and image visible for any
            // comment that is not deleted, and bindImage and bindReferences then hide them again
            // when there is no image or no quoted floor.
            bindItem(holder, model, position);
            bindImage(holder, model);
            bindReferences(holder, model);
            bindPraise(holder, model);
            bindClickListeners(holder, model, position);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private void bindPraise(ViewHolder holder, TopicCommentModel model) {
        // Copies the model's praise state and count onto the button, which the praise handler
        // changes in place when the user toggles it.
        holder.praiseButton.setPraiseState(model.has_praise);
        holder.praiseButton.setPraiseCount(model.praise_num);
    }

    public void bindItem(ViewHolder holder, final TopicCommentModel model, int position) {
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's current
        // bounds instead of its intrinsic size.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.apk_tata_comment_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        holder.replyCount.setCompoundDrawables(drawable, null, null, null);//画在哪个方向


        holder.userName.setText(model.publisher.screen_name);

        //宝宝年龄
        if (StringUtils.isEmpty(model.publisher.baby_info)) {
            holder.babyDate.setVisibility(View.GONE);
        } else {
            holder.babyDate.setVisibility(View.VISIBLE);
            holder.babyDate.setText(model.publisher.baby_info);
        }

        //楼层信息
        if (StringUtils.isEmpty(model.appoint))
            if (model.floor_no.equals("1"))
                holder.commentFloor.setText("沙发");
            else if (model.floor_no.equals("2"))
                holder.commentFloor.setText("板凳");
            else
                holder.commentFloor.setText(model.floor_no + "楼");
        else
            holder.commentFloor.setText(model.appoint);

        // Shows the comment's updated_date as formatted by CalendarUtil.
        String strTime = CalendarUtil.formatTime(model.updated_date);
        holder.time.setText(strTime);

        //专家名称
        if (!StringUtils.isEmpty(model.publisher.expert_name)) {
            holder.expertName.setText(model.publisher.expert_name);
            holder.expertName.setVisibility(View.VISIBLE);
        } else
            holder.expertName.setVisibility(View.GONE);

        //圈主标识
        if (!StringUtils.isEmpty(StringUtils.isEmpty(model.publisher.master_icon) ? model.publisher.admin_icon : model.publisher.master_icon)) {
            holder.masterIcon.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(model.publisher.master_icon)) {

                //圈主
                Helper.showTag(activity.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_quan);

            } else if (!StringUtils.isEmpty(model.publisher.admin_icon)) {

                //管理员
                Helper.showTag(activity.getApplicationContext(), holder.masterIcon, "管", R.color.tag_manager);
            }
        } else
            holder.masterIcon.setVisibility(View.GONE);

        //楼主标识
        if (!StringUtil.isNull(topic.publisher.id) && topic.publisher.id.equals(model.publisher.id)) {
            holder.floorOwnerTag.setVisibility(View.VISIBLE);
            Helper.showTag(activity.getApplicationContext(), holder.floorOwnerTag, "楼", R.color.tag_recommend);
        } else
            holder.floorOwnerTag.setVisibility(View.GONE);

        //头像
        if (!StringUtils.isEmpty(model.getUserMediumImageUrl())) {
            ImageLoadParams options = new ImageLoadParams();
            options.width = ImageLoader.getAvatarSize(activity.getApplicationContext());
            options.height = ImageLoader.getAvatarSize(activity.getApplicationContext());
            options.defaultholder = R.drawable.apk_mine_photo;
            options.round = true;
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.avatar, model.getUserMediumImageUrl(), options, null);

        } else
            holder.avatar.setImageResource(R.drawable.apk_mine_photo);

        //setup vip stuff
        if (model.publisher.isvip > 0) {
            if (holder.vipBadge == null) {
                holder.vipBadge = new BadgeImageView(activity.getApplicationContext(), holder.avatar);
                holder.vipBadge.setBadgePosition(4);
                holder.vipBadge.setImageResource(R.drawable.apk_personal_v);
            }
            holder.vipBadge.show();
        } else if (holder.vipBadge != null && holder.vipBadge.isShown())
            holder.vipBadge.hide();

        //setup 等级
        if (model.publisher.score_level > 0) {
            holder.scoreLevel.setText(String.valueOf(model.publisher.score_level));
            holder.scoreLevel.setVisibility(View.VISIBLE);
        } else
            holder.scoreLevel.setVisibility(View.INVISIBLE);

        //        评论内容
        if (model.is_deleted) {
            holder.contentText.setText("该内容已被删除");
            SkinManager.getInstance().setTextColor(holder.contentText, R.color.black_b);
        } else {
            SkinManager.getInstance().setTextColor(holder.contentText, R.color.black_at);
            try {

                // Privilege 1 renders the content as HTML through textUrlView, scoped to the
                // topic's forum id. Any other value shows plain text in contentText. Exactly one
                // of the two views is visible.
                if (model.privilege == 1) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.textUrlView.setVisibility(View.VISIBLE);
                    holder.textUrlView.setBlockId(StringUtils.toInt(topic.forum_id));
                    holder.textUrlView.setHtmlText(model.content);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);

                    holder.textUrlView.setVisibility(View.GONE);
                    holder.contentText.setText(model.content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resets both blocks for the recycled row. The binders called after bindItem hide them
        // again when there is no quoted floor or image.
        if (model.is_deleted) {
            holder.refLayout.setVisibility(View.GONE);
            holder.topicImage.setVisibility(View.GONE);
        } else {
            holder.refLayout.setVisibility(View.VISIBLE);
            holder.topicImage.setVisibility(View.VISIBLE);
        }

        if (Integer.valueOf(model.floor_no) == 1) {
            // 沙发
            holder.markIcon.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(model.floor_no) == 2) {
            // 板凳
            holder.markIcon.setVisibility(View.VISIBLE);
        } else
            holder.markIcon.setVisibility(View.GONE);
        holder.markIcon.setVisibility(View.GONE);

        // The last row gets no divider. Because getCount is re-read here, a row that was last
        // before more items arrived gets its divider back when it is rebound.
        if (position == getCount() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

    }

    public void setReplyListener(IReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setLongClickListener(OnCallBackListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    /**
     * Implemented by the host to open a reply to the given comment at its list position.
     */
    public interface IReplyListener {
        void onReply(TopicCommentModel replyModel, int position);
    }

    /**
     * One instance per inflated row, stored as that row's tag. Its fields are filled once in
     * bindViews and rebound for each comment shown.
     */
    public class ViewHolder {

        private LinearLayout itemLayout;
        private TextView commentFloor;
        private ImageView markIcon;
        private TextView userName;
        private TextView time;

        private View divider;
        private TextView replyCount;
        public TextView masterIcon;
        public TextView floorOwnerTag;
        public LoaderImageView avatar;
        public TextView scoreLevel;

        public TextView expertName;
        public TextView babyDate;
        public CustomUrlTextView contentText;
        public TextUrlView textUrlView;

        public LinearLayout refLayout;
        public LoaderImageView topicImage;
        /**
         * Stays null until the row first shows a VIP publisher.
         */
        public BadgeImageView vipBadge;


        private TextView refUserName;
        private TextView refExpertName;
        private TextView refFloorOwnerTag;
        private TextView refCommentFloor;
        private TextView refTime;
        private TextView refMasterIcon;
        private CustomUrlTextView refContentText;

        /**
         * 点赞按钮
         */
        private PraiseButton praiseButton;
        /**
         * Overlay on topicImage, built once in bindViews. bindImage enables, disables, shows and
         * hides it for each comment.
         */
        private BadgeImageView topicImageBadge;

        /**
         * Looks up every child view of the row layout once. The fields it fills are reused by each
         * later bind of the row.
         */
        private void bindViews(View convertView) {
            //绑主题楼
            itemLayout = (LinearLayout) convertView.findViewById(R.id.linearItem);
            replyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
            masterIcon = (TextView) convertView.findViewById(R.id.iv_master_icon_topic);
            floorOwnerTag = (TextView) convertView.findViewById(R.id.ivLouzhu);
            markIcon = (ImageView) convertView.findViewById(R.id.ivMark);

            avatar = (LoaderImageView) convertView.findViewById(R.id.ivUserIcon);
            scoreLevel = (TextView) convertView.findViewById(R.id.tvScoreLevel);
            userName = (TextView) convertView.findViewById(R.id.tvUserName);
            time = (TextView) convertView.findViewById(R.id.tvTime);
            commentFloor = (TextView) convertView.findViewById(R.id.tvCommentLay);
            contentText = (CustomUrlTextView) convertView.findViewById(R.id.tvTopicContent);
            textUrlView = (TextUrlView) convertView.findViewById(R.id.text_url_view);
            expertName = (TextView) convertView.findViewById(R.id.tvExpertName);
            babyDate = (TextView) convertView.findViewById(R.id.tvBabyDate);
            refLayout = (LinearLayout) convertView.findViewById(R.id.relativeRef);
            topicImage = (LoaderImageView) convertView.findViewById(R.id.ivTopicImage);
            // The badge wraps topicImage as soon as the row is inflated, so bindImage can toggle
            // it without checking for null.
            topicImageBadge = new BadgeImageView(activity, topicImage);
            topicImageBadge.setBadgePosition(4);

            // Divider line at the bottom of the row, toggled by bindItem so the last row has none.
            divider = convertView.findViewById(R.id.topic_detail_line);

            //绑定参考楼层
            refUserName = (TextView) convertView.findViewById(R.id.tvRefUserName);
            refExpertName = (TextView) convertView.findViewById(R.id.tvRefExpertName);
            refFloorOwnerTag = (TextView) convertView.findViewById(R.id.ivRefLouzhu);
            refCommentFloor = (TextView) convertView.findViewById(R.id.tvRefCommentLay);
            refTime = (TextView) convertView.findViewById(R.id.tvRefTime);
            refMasterIcon = (TextView) convertView.findViewById(R.id.ivRefMaster);
            refContentText = (CustomUrlTextView) convertView.findViewById(R.id.tvRefCommentContent);


            // Praise button whose state and count come from bindPraise and whose click handler is
            // set in bindClickListeners.
            praiseButton = (PraiseButton) convertView.findViewById(R.id.btn_praise);

        }
    }

    /**
     * The topic these comments belong to, set through setTopic.
     */
    TopicModel topic;

    @Override
    public void onClick(View v) {
    }

    /**
     * 绑定参照楼层
     */
    private void bindReferences(ViewHolder holder, TopicCommentModel model) {
        try {
            if (null == model || null == model.references || model.references.isEmpty())
                holder.refLayout.setVisibility(View.GONE);
            else {
                // Same floor-owner test as bindItem, applied to the quoted comment's publisher.
                if (!StringUtil.isNull(topic.publisher.id) && topic.publisher.id.equals(model.references.publisher.id)) {
                    holder.refFloorOwnerTag.setVisibility(View.VISIBLE);
                    Helper.showTag(activity.getApplicationContext(), holder.refFloorOwnerTag, "楼", R.color.tag_recommend);
                } else
                    holder.refFloorOwnerTag.setVisibility(View.GONE);


                // Shown again explicitly, because a recycled row may have hidden it for a comment
                // without references.
                holder.refLayout.setVisibility(View.VISIBLE);
                holder.refUserName.setText(model.references.publisher.screen_name);


                String strTime = CalendarUtil.formatTime(model.references.updated_date);                //设置时间

                holder.refTime.setText(strTime);

                // A reference id of "0" gets the fixed floor-owner label instead of a floor
                // number. Any other id shows floor_no with the suffix.
                if (model.references.id.equals("0"))
                    holder.refCommentFloor.setText("楼主");
                else
                    holder.refCommentFloor.setText(model.references.floor_no + "楼");    //设置楼层

                // A deleted quoted floor shows fixed placeholder text in the gray color. Otherwise
                // the content is set through setTextFilterUrl.
                if (model.references.is_deleted) {

                    holder.refContentText.setText("该楼层因违规已被屏蔽");
                    SkinManager.getInstance().setTextColor(holder.refContentText, R.color.black_b);
                } else {
                    holder.refContentText.setTextFilterUrl(model.references.content);
                    SkinManager.getInstance().setTextColor(holder.refContentText, R.color.black_at);
                }
                //专家名称
                if (!StringUtils.isEmpty(model.references.publisher.expert_name)) {
                    holder.refExpertName.setText(model.references.publisher.expert_name);
                    holder.refExpertName.setVisibility(View.VISIBLE);
                } else
                    holder.refExpertName.setVisibility(View.GONE);


                //圈主标识
                if (!StringUtils.isEmpty(StringUtils.isEmpty(model.references.publisher.master_icon) ? model.references.publisher.admin_icon : model.references.publisher.master_icon)) {
                    holder.refMasterIcon.setVisibility(View.VISIBLE);

                    if (!StringUtils.isEmpty(model.references.publisher.master_icon)) {
                        //圈主
                        Helper.showTag(activity.getApplicationContext(), holder.refMasterIcon, "圈", R.color.tag_quan);

                    } else if (!StringUtils.isEmpty(model.references.publisher.admin_icon)) {
                        //管理员
                        Helper.showTag(activity.getApplicationContext(), holder.refMasterIcon, "管", R.color.tag_manager);
                    }
                } else
                    holder.refMasterIcon.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            // Printed and swallowed, so a failure partway leaves the quoted block partly filled.
            e.printStackTrace();
        }

    }

    /**
     * 绑定话题图片
     */
    private void bindImage(ViewHolder holder, TopicCommentModel model) {
        try {

            if (model.is_deleted) {
                holder.topicImage.setVisibility(View.GONE);
                holder.topicImageBadge.disable();

                return;
            }

            String topicImage = model.image;
            if (StringUtils.isEmpty(topicImage)) {
                holder.topicImage.setVisibility(View.GONE);
                holder.topicImageBadge.disable();
            } else {
                holder.topicImageBadge.enable();
                holder.topicImage.setVisibility(View.VISIBLE);
                // Caps the image view at 1000px in each direction, whatever size the layout params
                // request below.
                holder.topicImage.setMaxHeight(1000);
                holder.topicImage.setMaxWidth(1000);
                // Not focusable but clickable, so the image takes its own taps without stealing
                // list focus.
                holder.topicImage.setFocusable(false);
                holder.topicImage.setClickable(true);

                if (!StringUtils.isEmpty(topicImage)) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.topicImage.getLayoutParams();
                    // 图片大小
                    int[] sizes = UrlUtil.parseSizeFromName(topicImage);

                    // 宽度默认，高度就根据图片高宽比来了。
                    int imgWidth = 0;
                    if (null != sizes && sizes.length == 2) {
                        imgWidth = sizes[0];
                        params.width = imageWidth;
                        // Keeps the aspect ratio at the fixed display width using integer
                        // division. For example, sizes {800, 600} with imageWidth 1008 gives 1008
                        // * 600 / 800 = 756. A width of 0 throws ArithmeticException, which the
                        // catch below swallows.
                        params.height = imageWidth * sizes[1] / sizes[0];

                        // 如果是长图
                        if (CommunityController.isLongImage(sizes)) {
                            params.height = DeviceUtils.getScreenHeight(activity) / 3;
                            holder.topicImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imgWidth = params.width;
                        }

                        // The long-image badge appears only for images CommunityController classes
                        // as long. Other images hide it.
                        if (CommunityController.isLongImage(sizes)) {
                            holder.topicImageBadge.setImageResource(R.drawable.apk_longpic);
                            holder.topicImageBadge.show();
                        } else {
                            holder.topicImageBadge.hide();
                        }
                    } else {
                        params.width = imageWidth;
                        params.height = defaultImageHeight;
                    }

                    // Needed so the changed width and height in params take effect on a view that
                    // may already be laid out.
                    holder.topicImage.requestLayout();

                    // Loads at the size just computed. The flag passed as false marks a load from
                    // binding rather than from a tap.
                    loadImage(holder.topicImage, model, params.width, params.height, imgWidth, 0, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an async load of the encoded image URL and sets the tap behavior. A tap opens the
     * preview once a load has succeeded, and otherwise calls this method again with the tap flag
     * true to retry.
     */
    final void loadImage(final LoaderImageView imageView, final TopicCommentModel model, final int newWidth, final int newHeight, final int DW, final int DH, final boolean bTapToLoad) {
        try {
            final String topicImage = model.image;
            if (!StringUtils.isEmpty(topicImage)) {
                ImageLoadParams options = new ImageLoadParams();
                options.height = newHeight;
                options.width = newWidth;
                // Color placeholder shown until the bitmap arrives.
                options.defaultholder = R.color.black_f;
                options.tag = activity.hashCode();
                options.animate = true;
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView,
                        URLEncoderUtils.encode(topicImage, "UTF-8"), options,
                        new AbstractImageLoader.onCallBack() {

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
                                // The success flag lives on the model, not the view, so it
                                // survives row recycling and decides what a later tap on the image
                                // does.
                                model.bLoadImageSuccess = true;
                            }

                            @Override
                            public void onProgress(int curent, int total) {

                            }

                            @Override
                            public void onFail(String url, Object... objects) {

                            }

                            @Override
                            public void onExtend(Object... objects) {

                            }


                        });
            }

            // The click listener is set even when the image string is empty, replacing any
            // listener a recycled row had.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 如果图片已经加载下载成功
                    if (model.bLoadImageSuccess) {
                        // 向大图查看页面跳转
                        List<PreviewImageModel> lstImageModels = new ArrayList<PreviewImageModel>();
                        // Builds a one-item list holding the remote image URL and opens the
                        // preview at index 0.
                        PreviewImageModel lpm = new PreviewImageModel();

                        lpm.isLocal = false;
                        lpm.url = model.image;
                        lstImageModels.add(lpm);
                        PreviewImageActivity.enterActivity(activity,
                                true, true, 1, lstImageModels, 0, null);
                    } else {
                        // 如果图片加载不成功
                        loadImage(imageView, model, newWidth, newHeight, DW, DH, true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets new listeners on every bind. Each anonymous listener captures the model and position of
     * the current bind, replacing those left by a recycled row.
     */
    private void bindClickListeners(ViewHolder holder, final TopicCommentModel model, final int position) {

        try {
            //点击用户名查看用户详情. 需要进行用户不存在的判定.
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a deleted comment's author do nothing, and no analytics event is
                    // sent.
                    if (!model.is_deleted) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                        // A publisher id that converts to 0 or less counts as an unknown user.
                        // Only for the listed platform app ids is a toast shown; otherwise the tap
                        // is silent. Valid ids open the person page.
                        if (StringUtils.toInt(model.publisher.id) <= 0) {
                            if ("1".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "2".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "8".equals(BeanManager.getUtilSaver().getPlatFormAppId()))
                                ToastUtils.showToast(activity, R.string.unknown_publisher);
                        } else
                            CommunityEventDispatcher.getInstance().jumpToPersonActivity(activity.getApplicationContext(), StringUtils.toInt(model.publisher.id), 1, "话题详情", null);
                    }
                }
            });

            //点击用户头像查看用户详情，需要进行用户不存在的判定.
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same rules as the user-name tap, applied to the avatar.
                    if (!model.is_deleted) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                        if (StringUtils.toInt(model.publisher.id) <= 0) {
                            if ("1".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "2".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "8".equals(BeanManager.getUtilSaver().getPlatFormAppId()))
                                ToastUtils.showToast(activity, R.string.unknown_publisher);
                        } else
                            CommunityEventDispatcher.getInstance().jumpToPersonActivity(activity.getApplicationContext(), StringUtils.toInt(model.publisher.id), 1, "话题详情", null);
                    }
                }
            });

            //点击进行回复
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A reply starts only when the login and nickname check passes and a reply
                    // listener is set. The check itself may prompt the user with the given
                    // messages.
                    if (CommunityController.getInstance().checkLoginAndNickName(activity, activity.getResources().getString(R.string.login_if_youwant_something), "设置昵称后才能发表回复哦~")
                            && null != replyListener) {
                        replyListener.onReply(model, position);
                    }

                }
            });

            //点击回复数进行回复
            holder.replyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same reply path as tapping the row, started from the reply-count view.
                    if (CommunityController.getInstance().checkLoginAndNickName(activity, activity.getResources().getString(R.string.login_if_youwant_something), "设置昵称后才能发表回复哦~")
                            && null != replyListener) {
                        replyListener.onReply(model, position);
                    }
                }
            });

            //长按评论
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returns true in every case, consuming the long press so no click follows.
                    // The callback runs only when requireLogin passes and a listener is set.
                    if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
                        if (null != longClickListener)
                            longClickListener.onCallBack(model);
                    }
                    return true;
                }
            });

            //点赞按钮监听
            holder.praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
                @Override
                public boolean onPraiseClick(boolean state) {
                    //网络状态检查
                    if (!NetWorkStatusUtil.isConnected(activity)) {
                        return false;
                    }

                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "htxq-hfdz",
                            -334, null);

                    //检查登陆和昵称
                    if (CommunityController.getInstance().isLogin(activity) && !CommunityController.getInstance().checkNickName(activity, "请先设置你的昵称哦~")) {
                        return false;
                    }

                    // The model is updated before the server call. For example, praise_num 5 with
                    // state true becomes 6, and false makes it 4.
                    model.has_praise = state;

                    //更新点赞数

                    if (state) {
                        model.praise_num = model.praise_num + 1;
                    } else {
                        model.praise_num = model.praise_num - 1;
                    }

                    //异步操作服务
                    TopicDetailController.getInstance().
                            praiseReview(StringUtils.toInt(model.topic_id), StringUtils.toInt(model.id), StringUtils.toInt(topic.forum_id),
                                    StringUtils.toInt(model.publisher.id), state, topic.is_ask);

                    //事件通知本列表中的其它数据.
                    EventBus.getDefault().post(new PraiseReviewEvent(StringUtils.toInt(model.topic_id), StringUtils.toInt(model.id), state, model.praise_num));

                    // Returning true accepts the toggle.
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
