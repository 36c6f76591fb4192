/*
 * Renders a baby's photo timeline as list rows, each either a special-moment text card (model type
 * 4) or a photo grid with a photo count, a caption and an age label. getItemView reuses a view
 * holder kept in the row's tag, picks the mode from the model type, and wires taps back to the
 * onClickListener. selectedPosition is shared state: a caption tap or an opened moment sets it,
 * and updateTitle later writes the new title into that row and resets it to -1. Sizes are computed
 * once from the screen width in the constructor, and the birthday plus each model's day feed the
 * age label.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyUrlUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.util.BabyTimeConfigUtil;
import com.velmefen.baby.ui.views.TimeAxisTableView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 宝宝时光轴N适配器
 */
public class TimeAxisNAdapter extends BaseFasterAdapter {

    Context context;
    /**
     * Held by reference, so the delete handler's remove also changes the caller's list.
     */
    List<TimeAxisModel> models;/* 照片集合 */

    TimeLineModel timeLineModel;
    private int photoWidth, photoHeight;
    private int thumbWidth, thumbHeight;// 表格中缩略图大小
    private int contentWidth; // 表格内容宽（去掉边距）
    private int contentHalfWidth; // 表格内容宽的一半

    private int photoSize;
    private int specialImageHeight;// 特殊图片高度
    private int photoHalfSize;// 照片的一半
    onClickListener listener;
    ImageLoadParams loadParams = new ImageLoadParams();
    /**
     * -1 means no row is selected; caption taps, openMoment and setSelectedPosition set it, and
     * updateTitle consumes it.
     */
    int selectedPosition = -1;
    /**
     * Read only in the constructor, so setBirthday does not refresh it, unlike the two flags
     * below.
     */
    boolean showEditable = false;
    boolean jumpEnabled = false;
    boolean isOwnBaby=false;

    public TimeAxisNAdapter(Context context, List<TimeAxisModel> models,
                            String birthday, onClickListener listener) {
        this.context = context;
        this.models = models;
        this.birthday = birthday;
        // initSizes reads context, so context must be assigned before this call.
        this.initSizes();
        this.listener = listener;
        timeLineModel = new TimeLineModel();
        loadParams.scaleType = ImageView.ScaleType.CENTER_CROP;
        loadParams.defaultholder = R.color.black_f;
        this.showEditable = BabyTimeConfigUtil.getInstance(context).isShowSpecialTimeSwitcher();// 是否显示特殊时刻入口
        this.jumpEnabled = BabyTimeJumpDispatcher.getInstance().canJump();//是否为跳转
        this.isOwnBaby = isOwnBaby();// 是否为本人的宝宝

    }

    /**
     * 跳转过来的宝宝是否为本人的宝宝
     */
    public boolean isOwnBaby(){
        // Missing jump info counts as not the user's own baby; only an is_own value of exactly 1
        // passes.
        BabyInfoDO babyInfoDO = BabyTimeJumpDispatcher.getInstance().getJumpBabyInfo();
        return  babyInfoDO != null && babyInfoDO.getIs_own() == 1;
    }
    private String birthday;

    /**
     * Refreshes the jump flags along with the birthday, since a new birthday comes with a new
     * jumped-to baby; it does not redraw rows itself.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
        this.jumpEnabled = BabyTimeJumpDispatcher.getInstance().canJump();//是否为跳转
        this.isOwnBaby = isOwnBaby();// 是否为本人的宝宝
    }

    /**
     * Example with a 1080px screen and 3x density: the margin is 30px, contentWidth = 990,
     * contentHalfWidth = 495, thumbWidth = 247; totalWidth becomes 1020, photoSize = 1020 - 18 =
     * 1002, then 668, photoHalfSize = 334, specialImageHeight = 222.
     */
    private void initSizes() {
        int horizontalMargin = DeviceUtils.dip2px(context
                .getApplicationContext(), 10.0F);
        int totalWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
        // Three margins are removed for the grid content, but only two for the photo size below.
        this.contentWidth = totalWidth - horizontalMargin * 3;
        this.contentHalfWidth = contentWidth / 2;
        this.thumbWidth = contentWidth / 4;

        this.thumbHeight = thumbWidth;
        totalWidth = totalWidth - horizontalMargin * 2;
        this.photoSize = totalWidth - DeviceUtils.dip2px(context.getApplicationContext(), 6.0F);
        this.photoSize = photoSize * 2 / 3;
        this.photoHalfSize = photoSize / 2;
        this.specialImageHeight = photoSize/3;

        this.photoWidth = photoSize;
        this.photoHeight = photoWidth;
    }

    /**
     * 更新文本
     */
    public void updateTitle(String title) {
        // Without a selection, or after the list shrank past the stored row, the call is a no-op
        // and the selection is left as it was.
        if (selectedPosition < 0 || selectedPosition >= getDataCount()) {
            return;
        }
        models.get(selectedPosition).setTitle(title);
        notifyDataSetChanged();
        // Cleared after the update so a second call cannot overwrite the same row's title.
        selectedPosition = -1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getDataCount() {
        // A null list reports zero rows, so the list never asks getItemView for a row.
        return models == null ? 0 : models.size();
    }

    public TimeAxisModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public long getDataItemId(int position) {
        return 0;
    }

    @Override
    public Object getDataItem(int position) {
        return getModel(position);
    }

    @Override
    public View getItemView(final int position, View contentView,
                            ViewGroup viewGroup) {
        // Standard holder reuse: inflate and find views once, then fetch the holder from the tag
        // when the list hands back a recycled row.
        TimeAxisViewHoder hoder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.layout_timeaxis_adapter_item, null);
            hoder = new TimeAxisViewHoder(contentView, context);
            contentView.setTag(hoder);
        } else {
            hoder = (TimeAxisViewHoder) contentView.getTag();
        }
        final TimeAxisModel model = getModel(position);

        // Rows are recycled across types, so each branch must set every visibility it depends on;
        // the photo branch, for example, hides the close icon that a special row may have shown.
        if (model.getType() == 4) { // 特殊时刻，展示文字模式
            if(showEditable){
                hoder.closeSpecialImg.setVisibility(View.VISIBLE);
            }else{
                hoder.closeSpecialImg.setVisibility(View.GONE);
            }
            hoder.photoCountText.setText("");
            hoder.bottomLayout.setVisibility(View.GONE);
            hoder.describeText.setVisibility(View.GONE);
            // Changing the layout params height in place takes effect on the next layout pass of
            // the row.
            hoder.specialTimeLayout.getLayoutParams().height = specialImageHeight;

            hoder.showSpecialMode();
            hoder.specialTimeText.setText(model.getTitle());
            hoder.specialTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSpecialClick(model);
                    }
                }
            });
        } else {
            hoder.bottomLayout.setVisibility(View.VISIBLE);
            hoder.closeSpecialImg.setVisibility(View.GONE);
            hoder.photoCountText.setText("共" + model.getPhoto_count() + "张");
            if (StringUtils.isEmpty(model.getTitle())) {// 无文字
                // The hint appears only for a row without a caption when the timeline was reached
                // by a jump and the baby is the user's own; otherwise the caption view is hidden.
                if(jumpEnabled && isOwnBaby){// 跳转过来且为本人宝宝时显示无故事提示
                    hoder.describeText.setVisibility(View.VISIBLE);
                    // Clears any caption left over from a recycled row so that the hint is
                    // visible.
                    hoder.describeText.setText("");
                    hoder.describeText.setHint(R.string.time_axis_tab_no_story);
                }else {
                    hoder.describeText.setVisibility(View.GONE);
                }
            } else {// 有文字
                hoder.describeText.setVisibility(View.VISIBLE);
                hoder.describeText.setText(model.getTitle());
            }
            // 编辑，添加文本
            hoder.describeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TongJi.onEvent("xc-zpjl");
                    // Recording the row lets a later updateTitle call write the edited caption
                    // back to this model.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onTitleClick(position, model);
                    }
                }
            });

            // 展示多图模式
            hoder.showPhotoMode();
            // thumbWidth is passed for both sides, matching thumbHeight, which equals it.
            hoder.tableView.bindData(position, model, thumbWidth, thumbWidth);
        }

        // 更多
        hoder.moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position, model);
                }

            }
        });

        // model.getDay() is in seconds; formatDate turns it into milliseconds before computing the
        // age.
        hoder.photoTimeText.setText("" + this.formatDate(model.getDay()));

        // 删除特殊时刻
        hoder.closeSpecialImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("home-scrq");
                // Removes by the position captured at bind time, then redraws, and only then tells
                // the listener, passing the removed model.
                models.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDeleteClick(model);
                }
            }
        });
        return contentView;
    }

    /**
     * Stores the row so a later updateTitle targets it, then opens the moment screen keyed by the
     * photo's taken-at timestamp.
     */
    final void openMoment(int position, long Taken_at) {
        TongJi.onEvent("homedj-tplb");
        this.selectedPosition = position;
        TimeMomentActivity.start(context, Taken_at);
    }


    public String formatDate(long day) {

        // The birthday is parsed as a dash-separated date; the age is measured from it to day *
        // 1000 milliseconds.
        String time = BabyBronDayUtil.getInstance().formatAge(
                BabyBronDayUtil.parseDashDate(birthday),
                new Date(1000L * day));
        return time;
    }

    /**
     * Sizes both the image and its parent container; both views must already have layout params,
     * or the assignments fail.
     */
    private void applyImageSize(int imgWidth, int imgHeight,
                                LoaderImageView imageView) {

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).getLayoutParams().width = imgWidth;
            ((ViewGroup) imageView.getParent()).getLayoutParams().height = imgHeight;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.getLayoutParams().width = imgWidth;
        imageView.getLayoutParams().height = imgHeight;
    }

    /**
     * Sizes the view the same way applyImageSize does, asks BabyUrlUtil for a URL sized to the
     * view, then loads it with the adapter-wide loadParams.
     */
    public void bindPhoto(int imgWidth, final int imgHeight,
                          LoaderImageView imageView, final TimeLineModel timeLineModel,
                          final int position) {

        String pictureUrl = timeLineModel.getPicture_url();

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).getLayoutParams().width = imgWidth;
            ((ViewGroup) imageView.getParent()).getLayoutParams().height = imgHeight;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.getLayoutParams().width = imgWidth;
        imageView.getLayoutParams().height = imgHeight;
        pictureUrl = BabyUrlUtil.buildUrl(context, pictureUrl, imgWidth,
                imgHeight, imgWidth);
        // loadParams is one instance shared by every load, so its size must be set right before
        // each load call.
        loadParams.width = imgWidth;
        loadParams.height = imgHeight;
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on this photo opens the same moment screen as a tap on a grid thumbnail.
                openMoment(position, timeLineModel.getTaken_at());
            }
        });

        ImageLoader.getInstance().loadImageToViewWithParams(
                context.getApplicationContext(), imageView, pictureUrl,
                loadParams, null);
    }

    /**
     * Caches one row's child views so that recycled rows skip the findViewById lookups.
     */
    class TimeAxisViewHoder {
        TableLayout table;//表格
        TextView photoTimeText;//照片时日期
        TextView normalTimeText;//普通日期
        RelativeLayout shangxinLayout;//上新时间栏
        ImageView titleSpaceImg;//空白标题
        TextView describeText;//照片描述文字
        ImageView moreImg;//更多
        TextView photoCountText;//照片个数
        RelativeLayout bottomLayout;//底部文字布局

        /**
         * Photo mode and special mode toggle the same three views in opposite ways, so exactly one
         * of the table and the special card is visible.
         */
        private void showPhotoMode() {
            table.setVisibility(View.VISIBLE);
            titleSpaceImg.setVisibility(View.VISIBLE);
            specialTimeLayout.setVisibility(View.GONE);
        }

        private void showSpecialMode() {//展示特殊时刻
            titleSpaceImg.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            specialTimeLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout specialTimeLayout;//特殊时刻模块
        TextView specialTimeText;//特殊时刻文字
        ImageView closeSpecialImg;//关闭特殊时刻

        TimeAxisTableView tableView;

        public TimeAxisViewHoder(View view, Context context) {
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rly_bottom);
            shangxinLayout = (RelativeLayout) view.findViewById(R.id.rl_shangxin);
            specialTimeLayout = (RelativeLayout) view.findViewById(R.id.special_time_rly);

            photoTimeText = (TextView) view.findViewById(R.id.photo_time_tv);
            photoCountText = (TextView) view.findViewById(R.id.photo_count_tv);
            describeText = (TextView) view.findViewById(R.id.discribe_tv);
            specialTimeText = (TextView) view.findViewById(R.id.special_time_tv);
            normalTimeText = (TextView) view.findViewById(R.id.photo_normaltime_tv);
            closeSpecialImg = (ImageView) view.findViewById(R.id.colse_special_img);
            titleSpaceImg = (ImageView) view.findViewById(R.id.title_space_img);
            table = (TableLayout) view.findViewById(R.id.table);
            // Thumbnail taps in the grid go through the adapter's imgClickListener to openMoment;
            // that field is set when the adapter is built, before any holder exists.
            tableView = new TimeAxisTableView(context, table, imgClickListener);
            moreImg = (ImageView) view.findViewById(R.id.more_img);

        }
    }

    /**
     * Shared by every row's table view; the position and timestamp come from the tapped thumbnail.
     */
    TimeAxisTableView.onImgClickListener imgClickListener = new TimeAxisTableView.onImgClickListener() {
        @Override
        public void onImgClick(int position, long Taken_at) {
            openMoment(position, Taken_at);
        }
    };

    /**
     * 事件回调
     */
    interface onClickListener {

         void onTitleClick(int position, TimeAxisModel model);

         void onDeleteClick(TimeAxisModel model);

         void onSpecialClick(TimeAxisModel model);

         void onMoreClick(int position, TimeAxisModel model);

    }
}
