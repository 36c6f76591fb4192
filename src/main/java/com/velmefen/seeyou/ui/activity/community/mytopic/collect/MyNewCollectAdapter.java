/*
 * Adapter that shows a list of collected posts, where each row is a LeftScrollerView with a check
 * item on the left and the post content on the right. setEditing flips a shared flag and rebinds
 * every row, and getView then slides each row left to show its check mark or right to hide it,
 * reading selection from model.isSelected. Rows inside the range set by setVisibleStart and
 * setVisibleEnd slide with animation; other rows jump straight into place. Titles are built with
 * tag-icon spans, and a tap on the title is passed to the item listener unless the tap landed on a
 * link.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.app.Activity;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.onItemClick;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏适配器 New
 */
public class MyNewCollectAdapter extends BaseAdapter {

    private static final String TAG = "MyNewCollectAdapter";

    Activity activity;
    private List<CollectDynamicModel> models;
    onItemClick itemClickListener;

    int screenWidth;
    int leftWidth;
    private boolean editing = false;

    /**
     * Inclusive range of positions that slide with animation; both start at 0, so until the caller
     * sets them only position 0 animates.
     */
    private int visibleEnd = 0, visibleStart = 0;

    /**
     * Side length in px of each thumbnail, so three fit across the screen after 20dp and 12dp of
     * margins; e.g. 1080 px wide at density 3 gives (1080 - 60 - 36) / 3 = 328.
     */
    private int imageSize;

    public MyNewCollectAdapter(Activity activity, List<CollectDynamicModel> models) {
        this.activity = activity;
        this.models = models;

        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        // Width of the check column that slides in from the left in edit mode.
        leftWidth = (int) this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);

        imageSize = (screenWidth - DeviceUtils.dip2px(activity, 20.0F)
                - DeviceUtils.dip2px(activity, 12.0F)) / 3;
    }

    /**
     * Rebinding every row is what triggers the slide in getView; the flag alone changes nothing on
     * screen.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        // The post's cid serves as the stable row id, so every model needs a non-null content.
        return models.get(position).content.cid;
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            holder = new ViewHolder();
            // Each new row is the check view followed by the content view, which is as wide as the
            // screen, so the check column sits off to the left until the row slides.
            convertView = new LeftScrollerView(activity.getApplicationContext()) {

                @Override
                protected View getLeftView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_check_item,
                            null, false);
                }

                @Override
                protected View getRightView() {
                    return ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_my_topic_list_item_content, null, false);
                }

                @Override
                protected int getLeftWidth() {
                    return leftWidth;
                }

                @Override
                protected int getRightWidth() {
                    return screenWidth;
                }
            };
            // Ids are looked up from the whole scroller, so views from both the check layout and
            // the content layout end up in one holder.
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectDynamicModel model = models.get(position);

        // The divider is hidden only under the last row.
        if (position == getCount() - 1) {
            // 判断是不是最后一个
            holder.publishLine.setVisibility(View.GONE);
        } else {
            holder.publishLine.setVisibility(View.VISIBLE);
        }

        if (model.content.images != null && model.content.images.size() > 0) {
            // 控制图片最多3张
            holder.multiImage.setVisibility(View.VISIBLE);
            // Replaces the model's list with a view of its first three URLs, so 5 images become 3;
            // later binds then skip this branch.
            if (model.content.images.size() > 3) {
                model.content.images = model.content.images.subList(0, 3);
            }
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.height = imageSize;
            imageLoadParams.width = imageSize;
            imageLoadParams.defaultholder = R.color.black_f;
            imageLoadParams.tag = activity.hashCode();
            holder.multiImage.displayImages(buildImageModels(model), imageSize, imageSize, 6, imageLoadParams);
        } else {
            holder.multiImage.setVisibility(View.GONE);
        }


        bindContent(holder, model);

        // Falls back to screen_name when the post has no forum name.
        if (StringUtils.isEmpty(model.content.forumname)) {
            holder.circleName.setText(model.screen_name);
        } else {
            holder.circleName.setText(model.content.forumname);
        }

        String timeStr = CalendarUtil.formatFriendlyTime(model.ftime);
        holder.time.setText(timeStr);
        holder.commentIcon.setImageResource(R.drawable.apk_tata_comment_gray);
        // The leading space keeps the count apart from the comment icon.
        holder.commentCount.setText(" " + model.content.total_review);

        final LeftScrollerView scroller = (LeftScrollerView) convertView;

        // In edit mode a selected row gets the filled check and a 20% alpha red tint; an
        // unselected row gets a hollow circle and a white background.
        if (editing) {
            holder.container.setBackgroundResource(0);
            if (model.isSelected) {
                SkinManager.getInstance().setImageDrawable(holder.checkBox, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground((View) holder.checkBox, R.drawable.apk_press_red_circular);
                int color = SkinManager.getInstance().getColor(R.color.red_b);
                holder.root.setBackgroundColor(ColorUtils.getAlphaColor(color, 0.2f));
            } else {
                SkinManager.getInstance().setImageDrawable(holder.checkBox, R.drawable.apk_white_hollow_circular);
                holder.checkBox.setBackgroundResource(0);
                SkinManager.getInstance().setDrawableBackground(holder.root, R.drawable.apk_all_white);
            }

            // holder.scrolled stays with the recycled view, so a row slides only once per mode
            // change and is not slid again on every rebind.
            if (scroller != null && !holder.scrolled) {
                // On-screen rows animate over 1000 ms; off-screen rows snap with 0 ms, since
                // nothing shows the motion.
                if (position <= visibleEnd && position >= visibleStart) {// 可见区域滚动

                    scroller.slideLeft(1000);

                } else {
                    scroller.slideLeft(0);
                }
                holder.scrolled = true;
            }
        } else {
            SkinManager.getInstance().setDrawableBackground(holder.container, R.drawable.apk_all_white_selector);
            if (scroller != null && holder.scrolled) {
                if (position <= visibleEnd && position >= visibleStart) {// 可见区域滚动

                    scroller.slideRight(1000);

                    // The selection tint is cleared 500 ms into the 1000 ms slide back, not at the
                    // start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.root.setBackgroundResource(0);
                        }
                    }, 500);
                } else {
                    // Off-screen rows snap back and lose their tint at once.
                    scroller.slideRight(0);
                    holder.root.setBackgroundResource(0);
                }
                holder.scrolled = false;
            }
        }

        // The listener is set again on every bind so it captures this row's current position.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof CustomUrlTextView) {
                    // When a link handled the tap, the flag is reset so the next tap on plain text
                    // reaches the item listener again.
                    boolean al = ((CustomUrlTextView) view).isLinkClick();
                    if (al) {
                        //如果点击在连接上,连接跳转,就不用触发item事件了
                        ((CustomUrlTextView) view).setLinkClick(false);
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(position);
                        }
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 构建多图显示控件model
     */
    private List<MultiImageView.DisplayImageModel> buildImageModels(CollectDynamicModel model) {
        // Builds one display model per URL; every image shares the post's is_video flag and is
        // shown with a badge and as clickable.
        List<MultiImageView.DisplayImageModel> imageModels = new ArrayList<>();
        for (String url : model.content.images) {
            MultiImageView.DisplayImageModel imageModel = new MultiImageView.DisplayImageModel();
            imageModel.url = url;
            imageModel.isVideo = model.content.is_video;
            imageModel.showBadge = true;
            imageModel.clickable = true;
            imageModels.add(imageModel);
        }
        return imageModels;
    }

    public class ViewHolder {
        View root;

        private TextView circleName;
        public CustomUrlTextView title;
        public TextView commentCount;
        public TextView time;
        public RelativeLayout container;
        public ImageView checkBox;

        private MultiImageView multiImage;
        private ImageView commentIcon;

        private View publishLine;

        public boolean scrolled = false;

        /**
         * root is the whole scroller row, which is what gets the selection tint.
         */
        public void bindViews(View view) {
            root = view;
            publishLine = view.findViewById(R.id.publish_line);
            multiImage = (MultiImageView) view.findViewById(R.id.iv_multi_image);
            container = (RelativeLayout) view.findViewById(R.id.rlContainer);
            checkBox = (ImageView) view.findViewById(R.id.ivCheck);

            circleName = (TextView) view.findViewById(R.id.tvCircleName);
            title = (CustomUrlTextView) view.findViewById(R.id.tvTopicTitle);
            time = (TextView) view.findViewById(R.id.tvTime);
            commentCount = (TextView) view.findViewById(R.id.tvCommentCount);

            commentIcon = (ImageView) view.findViewById(R.id.iv_comment_icon);
        }
    }

    private void bindContent(ViewHolder holder, CollectDynamicModel model) {
        bindTitle(holder, model);
    }

    /**
     * 设置标题
     */
    private void bindTitle(ViewHolder holder, CollectDynamicModel model) {
        int count = 0;
        // Holds at most five spans here, four tags plus one spacer, so 20 slots is more than
        // enough.
        CharacterStyle[] spans = new CharacterStyle[20];

        StringBuilder sb = new StringBuilder();

        // Each tag adds one placeholder space, and the span at index i later covers character i.
        if (model.content.for_help) {
            sb.append(" ");
            spans[count++] = new IconTextSpan(activity, R.color.tag_help, "问");
        }
        if (model.content.is_elite) {
            sb.append(" ");
            spans[count++] = new IconTextSpan(activity, R.color.tag_elite, "精");
        }

        if (model.content.is_recommended) {
            sb.append(" ");
            spans[count++] = new IconTextSpan(activity, R.color.tag_recommend, "荐");
        }
        if (model.content.is_feeds) {
            sb.append(" ");
            spans[count++] = new IconTextSpan(activity, R.color.tag_shou, "首");
        }
        // A spacer span follows the tags; e.g. for_help and is_elite give "   " with spans at 0, 1
        // and 2, so the text starts at index 3.
        if (count > 0) {
            // 在所有标签后加一个空格
            sb.append(" ");
            spans[count++] = new EmptySpaceSpan(activity, 3);
        }

        SpannableString stringSpan;
        // Type 1 shows the post title; every other type shows its body text.
        if (model.type == 1) {
            stringSpan = new SpannableString(sb.append(model.content.title));
        } else {
            stringSpan = new SpannableString(sb.append(model.content.content));
        }

        // Applies span i to character i, matching the order in which the placeholders were
        // appended.
        for (int i = 0; i <= count - 1; i++) {
            stringSpan.setSpan(spans[i], i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For type 3 only the plain string is passed on, so the tag spans are dropped and just
        // their placeholder spaces stay before the text.
        if (model.type == 3) {
            holder.title.setTextFilterUrl(stringSpan.toString());
        } else {
            holder.title.setText(stringSpan);
        }
    }

    /**
     * @param visibleEnd 设置当前最后一个可见item
     */
    public void setVisibleEnd(int visibleEnd) {
        // Should track the last visible list position so that only on-screen rows animate when
        // editing is toggled.
        this.visibleEnd = visibleEnd;
    }

    public void setVisibleStart(int visibleStart) {
        // Lower bound of the animated range; rows below it snap without animation.
        this.visibleStart = visibleStart;
    }

    /**
     * While no listener is set, title taps do nothing.
     */
    public void setItemClickListener(onItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
