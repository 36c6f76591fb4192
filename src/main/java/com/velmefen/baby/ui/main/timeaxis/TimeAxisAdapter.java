/*
 * Binds each TimeAxisModel in a list to one row of a photo timeline, choosing one of four row
 * layouts from the model's type: 4 shows a special-time block, 3 shows one big and two small
 * pictures, 2 shows two half-width pictures, and any other value shows one full-width picture.
 * initSizes computes all picture sizes once from the screen width. getItemView passes those sizes
 * to loadImage, which sizes each image view and its parent, builds a thumbnail URL of that size
 * and sets a click that opens the moment screen for the picture's taken_at. Each row's age label
 * comes from formatTakenAt and the birthday string, which setBirthday can replace. Row views are
 * recycled through TimeAxisViewHoder, so every bind resets the visibility and text it may have
 * changed.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.velmefen.baby.ui.util.TextCartoonStyleUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.Date;
import java.util.List;

/**
 * 生命时光轴Adapter
 *
 */
public class TimeAxisAdapter extends BaseFasterAdapter {
    /**
     * One load-parameter object shared by every loadImage call. Its scale type and placeholder are
     * set once in the constructor, while its width and height are overwritten on each call, so
     * they hold the sizes of the latest image requested.
     */
    ImageLoadParams imageParams = new ImageLoadParams();
    private int smallHeight;
    private int bigHeight;
    private int bigWidth;
    private int smallWidth;
    private int halfWidth;
    private int fullWidth;
    /**
     * The list is kept by reference, so changes the caller makes to it are seen on the next bind;
     * getDataCount treats a null list as empty.
     */
    private List<TimeAxisModel> models;
    Context context;
    private int itemHeight;
    Typeface typeface;
    /**
     * An empty TimeLineModel used as the picture source for full-width rows whose photo count is
     * zero or less, so those rows are still sized and loaded.
     */
    TimeLineModel placeholderModel;
    /**
     * Birth date string that BabyBronDayUtil.parseDashDate parses each time a row's age label is
     * formatted.
     */
    String birthday;

    @Override
    public Object getDataItem(int position) {
        return getModel(position);
    }

    /**
     * initSizes must run before any row is bound, since getItemView reads the sizes it sets; it
     * reads context, so context is assigned first.
     */
    public TimeAxisAdapter(Context context, List<TimeAxisModel> models, String bron) {
        this.context = context;
        this.models = models;
        birthday = bron;
        initSizes();
        this.typeface = TextCartoonStyleUtil.getTypeface(this.context);
        placeholderModel = new TimeLineModel();
        imageParams.scaleType = ImageView.ScaleType.CENTER_CROP;
        imageParams.defaultholder = R.color.baby_xiyou_default_load;
    }

    /**
     * Only rows bound after this call use the new birthday; rows already on screen keep their
     * label until they are bound again.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 得到各种尺寸
     */
    private void initSizes() {
        // Worked example for a 1080px-wide screen where 10dp is 30px and 6dp is 18px: fullWidth =
        // 1080 - 60 = 1020, halfWidth = 510, bigWidth = (1080 - 60 - 18) * 2 / 3 = 668, smallWidth
        // = 334, smallHeight = 222, and bigHeight and itemHeight are both 668. Integer division
        // drops the remainder at each step.
        int pinxXs = DeviceUtils.dpToPx(context.getApplicationContext(), 10);
        int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
        fullWidth = screenWidth - (pinxXs * 2);//最大整块的宽度 满屏
        halfWidth = fullWidth / 2;// 适用于half item 半屏
        int grap = DeviceUtils.dpToPx(context.getApplicationContext(), 6);
        // The gap is taken out before the two-thirds share is computed, so bigWidth plus the gap
        // plus smallWidth fills fullWidth: 668 + 18 + 334 = 1020 in the example above.
        bigWidth = (screenWidth - (pinxXs * 2) - grap) * 2 / 3;//有包含中间的间距
        smallWidth = bigWidth / 2;//一整块里面包含两小块 + 一个间距
        // Used only for the height of the type 4 special block and its timeline marker.
        smallHeight = bigWidth / 3;
        bigHeight = bigWidth;
        itemHeight = bigHeight;
    }

    @Override
    public int getDataCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * 跟getItem(position)的区别在于 getItem返回是Object 需要强制转换为TimeAxisModel
     */
    public TimeAxisModel getModel(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size - 1, so callers must
        // pass positions below getDataCount.
        return models.get(position);
    }


    @Override
    public long getDataItemId(int position) {
        return 0;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TimeAxisViewHoder hoder = null;
        // A new row inflates the layout once and stores its holder in the tag. A recycled row
        // reuses that holder, so every text, height and visibility set below must be set on each
        // branch, or the row keeps the previous row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.timeaxis_adapter_item, null);
            hoder = new TimeAxisViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (TimeAxisViewHoder) convertView.getTag();
        }
        final TimeAxisModel model = getModel(position);
        hoder.specialTimeView.setTypeface(typeface);
        if (model.getType() == 4) {//描述在特殊时间中
            // The count and uploader texts are cleared because a recycled row may still carry them
            // from a normal row.
            hoder.photoCountView.setText("");
            hoder.photoUpPersonView.setText("");
            // The marker and the special block get smallHeight, while the picture behind them is
            // loaded at fullWidth by bigHeight. Only list entry 0 is read, so the list must hold
            // at least one entry.
            hoder.topCircleView.getLayoutParams().height = smallHeight;
            hoder.specialTimeLayout.getLayoutParams().height = smallHeight;
            hoder.showSpecialType();
            hoder.specialTimeView.setText(model.getList().get(0).getTag_name());
            loadImage(fullWidth, bigHeight, hoder.picView, model.getList().get(0), position, false);
            // The listener is replaced on each bind, so it acts on the model bound last to this
            // row. If a jump is not permitted, it shows a login prompt and goes to login;
            // otherwise it opens the publish screen for that model's taken_at.
            hoder.specialTimeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!BabyTimeJumpDispatcher.getInstance().canJump()) {
                        ToastUtils.show(BabyApplication.getContext(), R.string.login_to_up_photo);
                        BabyTimeJumpDispatcher.getInstance().jumpToLogin();
                    } else {
                        TongJi.onEvent("home-tssksc");
                        TimeAxisPublishActivity.startForDay(context, model.getTaken_at());
                    }
                }
            });
        } else {//普通时间维度
            // The count text comes from getPhoto_num, not from the list size; a count of 5 gives
            // "5" followed by 张.
            hoder.photoCountView.setText(model.getPhoto_num() + "张");
            if (StringUtils.isEmpty(model.getNames())) {
                hoder.photoUpPersonView.setText(model.getNames());
            } else {
                hoder.photoUpPersonView.setText("");
            }

            if (model.getType() == 3) {//大1小2的type
                hoder.topCircleView.getLayoutParams().height = bigHeight;
                hoder.showType3();
                // Type 3 reads list entries 0 to 2, so the list needs at least three. The two
                // right-hand pictures are square, smallWidth by smallWidth, for example 334 by
                // 334.
                loadImage(bigWidth, bigHeight, hoder.rlLeftView, model.getList().get(0), position, false);
                loadImage(smallWidth, smallWidth, hoder.right1View, model.getList().get(1), position, true);
                loadImage(smallWidth, smallWidth, hoder.right2View, model.getList().get(2), position, true);
            } else if (model.getType() == 2) {//1:1 的type
                hoder.topCircleView.getLayoutParams().height = bigHeight;
                hoder.showType2();
                // Type 2 reads entries 0 and 1; each half is halfWidth wide and itemHeight tall,
                // for example 510 by 668.
                loadImage(halfWidth, itemHeight, hoder.rl2LeftView, model.getList().get(0), position, false);
                loadImage(halfWidth, itemHeight, hoder.rl2RightView, model.getList().get(1), position, false);
            } else {//单张满屏的type
                hoder.topCircleView.getLayoutParams().height = bigHeight;
                hoder.showType1();
                // A row with a photo count of zero or less has no list entry to read, so
                // placeholderModel is loaded at the same size instead.
                if (model.getPhoto_num() > 0) {
                    loadImage(fullWidth, bigHeight, hoder.picView, model.getList().get(0), position, false);
                } else {
                    loadImage(fullWidth, bigHeight, hoder.picView, placeholderModel, position, false);
                }
            }
        }
        hoder.photoTimeView.setText("" + formatTakenAt(model.getTaken_at()));

        // An empty description hides the view with INVISIBLE rather than GONE, so its space stays
        // reserved and the row height does not change.
        if (StringUtils.isEmpty(model.getDiscribe())) {
            hoder.describeView.setVisibility(View.INVISIBLE);
        } else {
            hoder.describeView.setVisibility(View.VISIBLE);
            hoder.describeView.setText(model.getDiscribe());
        }
        return convertView;
    }

    public String formatTakenAt(long taken_at) {
        // taken_at is in seconds and is multiplied by 1000, in long arithmetic, to give the
        // milliseconds Date expects; for example, 1,500,000,000 becomes 1,500,000,000,000. The
        // birthday string is parsed again on every call.
        String dateStr = BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(birthday), new Date(taken_at * 1000));
        return dateStr;
    }

    public void loadImage(int width, final int height, LoaderImageView v,
                          final TimeLineModel model, int position, boolean is_small) {
        String url = model.getPicture_url();
        // The parent's layout params get the same width and height as the image view; for a view
        // with no parent, only the view's own size is set.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).getLayoutParams().width = width;
            ((ViewGroup) v.getParent()).getLayoutParams().height = height;
        }
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = height;
        // The URL loaded is the one UrlUtil.getThumbnailUrl builds from the picture URL and this
        // width and height, so each thumbnail is requested at the view's pixel size.
        url = UrlUtil.getThumbnailUrl(context, url, width, height, width);
        imageParams.width = width;
        imageParams.height = height;
        // Each load replaces the view's click listener with one that records the event and opens
        // TimeMomentActivity for this picture's taken_at, so a recycled view opens the picture
        // bound to it last.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TongJi.onEvent("homedj-tplb");
                TimeMomentActivity.start(context, model.getTaken_at());
            }
        });

        // 处理默认图片 参数 使用方法
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), v, url, imageParams, null);
    }


    private int computeOffset(int position) {
        int nums = models.size();
        int sum = 0;
        for (int i = 0; i < position; i++) {
            int photoNums = models.get(i).getPhoto_num();
            if (photoNums % 2 == 0) {
                sum += photoNums;
            } else {
                sum += photoNums + 1;
            }
        }
        return sum + position * 2;
    }

    /**
     * Holds the views of one inflated row, so id lookups happen once per inflated view and not on
     * every bind. Each show method makes exactly one of the four row layouts visible and hides the
     * other three.
     */
    class TimeAxisViewHoder {
        TextView photoTimeView;
        TextView photoCountView;
        TextView describeView;
        LinearLayout type1Layout;
        LoaderImageView picView;
        RelativeLayout specialTimeLayout;
        TextView specialTimeView;
        TextView photoUpPersonView;
        LinearLayout type2Layout;
        LoaderImageView rl2LeftView;
        LoaderImageView rl2RightView;
        LinearLayout type3Layout;
        LoaderImageView rlLeftView;
        LoaderImageView right1View;
        LoaderImageView right2View;
        ImageView topCircleView;
        TextView normalTimeView;

        private void showType1() {
            type1Layout.setVisibility(View.VISIBLE);
            type2Layout.setVisibility(View.GONE);
            type3Layout.setVisibility(View.GONE);
            specialTimeLayout.setVisibility(View.GONE);
        }

        private void showType2() {
            type1Layout.setVisibility(View.GONE);
            type2Layout.setVisibility(View.VISIBLE);
            type3Layout.setVisibility(View.GONE);
            specialTimeLayout.setVisibility(View.GONE);
        }

        private void showType3() {
            type1Layout.setVisibility(View.GONE);
            type2Layout.setVisibility(View.GONE);
            specialTimeLayout.setVisibility(View.GONE);
            type3Layout.setVisibility(View.VISIBLE);

        }

        private void showSpecialType() {
            type1Layout.setVisibility(View.GONE);
            type2Layout.setVisibility(View.GONE);
            type3Layout.setVisibility(View.GONE);
            specialTimeLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The casts assume the layout declares each id with this view type; a different type
         * throws ClassCastException here when the holder is built.
         */
        public TimeAxisViewHoder(View view) {
            specialTimeLayout = (RelativeLayout) view.findViewById(R.id.special_time_rly);

            photoTimeView = (TextView) view.findViewById(R.id.photo_time_tv);
            photoCountView = (TextView) view.findViewById(R.id.photo_count_tv);
            describeView = (TextView) view.findViewById(R.id.discribe_tv);
            specialTimeView = (TextView) view.findViewById(R.id.special_time_tv);
            photoUpPersonView = (TextView) view.findViewById(R.id.photo_up_person_tv);

            type1Layout = (LinearLayout) view.findViewById(R.id.type_1_ly);
            picView = (LoaderImageView) view.findViewById(R.id.pic);

            type2Layout = (LinearLayout) view.findViewById(R.id.type_2_ly);
            rl2LeftView = (LoaderImageView) view.findViewById(R.id.rl2_left_iv);
            rl2RightView = (LoaderImageView) view.findViewById(R.id.rl2_right_iv);

            type3Layout = (LinearLayout) view.findViewById(R.id.type_3_ly);
            rlLeftView = (LoaderImageView) view.findViewById(R.id.rl_left_iv);
            right1View = (LoaderImageView) view.findViewById(R.id.right_1_iv);
            right2View = (LoaderImageView) view.findViewById(R.id.right_2_iv_2);
            topCircleView = (ImageView) view.findViewById(R.id.top_circle_img);
            normalTimeView = (TextView) view.findViewById(R.id.photo_normaltime_tv);
        }
    }


}
