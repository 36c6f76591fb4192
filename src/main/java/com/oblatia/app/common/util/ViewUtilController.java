/*
 * Provides view helpers through one shared instance from getInstance. They fold long text behind
 * an expand/collapse toggle, drive a list footer through loading states, size and load images into
 * LoaderImageView, set dot and count badges, pin a V badge on an avatar, set compound drawables
 * and animate a view's height down to zero. Image sizing takes the pixel size that
 * UrlUtil.parseSizeFromName reads from the url, fits it into a square box and clamps it. The
 * result is used both as LayoutParams and as the target size passed to ImageLoader. The footer
 * methods share the footerView, progressBar, loadMoreText and bottomSpaceView fields: the create
 * methods fill them, updateFooterState rebinds two of them to the view it is given, and
 * resetFooter clears three. Many methods catch Exception and only print it, so a failure leaves
 * the views part-way updated and the caller is not told.
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.oblatia.app.common.R;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.util.BitmapUtil;
import com.oblatia.framework.ui.listener.IOnExcuteListener;
import com.oblatia.framework.ui.model.ListItemLocation;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * view帮助类
 */
@SuppressLint({"InflateParams", "UseSparseArrays"})
public class ViewUtilController {


    // Footer views from the last createFooterView, createFooterViewWithLayout or updateFooterState
    // call; because the instance is shared, a later call for another list replaces them.
    private View footerView;
    private TextView loadMoreText;
    private ProgressBar progressBar;
    private static final int UNUSED_FLAG = 1;
    private static final int UNUSED_LIMIT = 10;

    // Serves both as the line count above which text is folded and as the maxLines value while
    // folded. The two labels below also act as state markers, because the toggle's click handler
    // decides what to do by comparing the toggle's current text with them.
    private static final int COLLAPSED_MAX_LINES = 6;
    private static final String COLLAPSE_TEXT = "收起";
    private static final String EXPAND_TEXT = "全文";


    /**
     * 底部空view
     */
    private View bottomSpaceView;

    // Lazily creates the instance on the first call and returns that same object afterwards, so
    // every caller going through here shares the footer and V badge fields.
    public static ViewUtilController getInstance() {
        if (instance == null) {
            instance = new ViewUtilController();
        }
        return instance;
    }

    // updateFooterState maps each state to a default message and progress visibility; a
    // caller-supplied message replaces the default for LOADING, COMPLETE and ERROR.
    public enum ListViewFooterState {

        NORMAL, LOADING, COMPLETE, ERROR
    }

    private static ViewUtilController instance;

    private static final String TAG = "ViewUtilController";

    // 单图布局类型
    private static final int LAYOUT_SINGLE_IMAGE = 1;

	/*----------------------------文本处理----------------------------*/

    /**
     * 超过指定行数时折叠文本，并通过切换按钮在全文/收起之间切换
     */
    public void handleTextView(final TextView contentView, final TextView toggleView, String text, final boolean expanded, int screenWidth, final IOnExcuteListener listener) {
        // Measures the text off-screen, then sets the initial folded or unfolded look from the
        // expanded flag and installs a click handler that flips between the two states later. The
        // count is only right if screenWidth equals the width the TextView really lays text out
        // in. For example, text that wraps to 8 lines at that width is folded to 6 lines with an
        // ellipsis, while 6 lines or fewer hide the toggle.
        try {
            int width = screenWidth;
            int allLine = 0;
            // StaticLayout wraps the text with the view's own Paint at the given width, with
            // spacing multiplier 1.0, no extra spacing and no font padding, to count lines before
            // the view is drawn.
            StaticLayout StaticLayout = new StaticLayout(text, contentView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            allLine = StaticLayout.getLineCount();
            LogUtils.log("handleTextView:" + Integer.MAX_VALUE + ";all lines:" + allLine);
            if (allLine > COLLAPSED_MAX_LINES) {
                if (!expanded) {
                    contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    contentView.setMaxLines(COLLAPSED_MAX_LINES);
                    toggleView.setVisibility(View.VISIBLE);
                    toggleView.setText(EXPAND_TEXT);
                } else {
                    toggleView.setVisibility(View.VISIBLE);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    toggleView.setText(COLLAPSE_TEXT);
                    contentView.setEllipsize(null);
                }
            } else {
                // At or under the limit the toggle is GONE and the content is unlimited; the click
                // listener below is still attached but has no visible toggle to fire from.
                toggleView.setVisibility(View.GONE);
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentView.setEllipsize(null);
            }
            // The handler reads state from the toggle's text, not from the expanded argument. Text
            // set on toggleView elsewhere that matches neither label makes clicks do nothing. The
            // listener is told true after expanding and false after folding.
            toggleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (toggleView.getText().toString().equals(EXPAND_TEXT)) {
                            contentView.setMaxLines(Integer.MAX_VALUE);
                            contentView.setEllipsize(null);
                            toggleView.setText(COLLAPSE_TEXT);
                            if (listener != null) {
                                listener.onExecute(true);
                            }
                        } else if (toggleView.getText().toString().equals(COLLAPSE_TEXT)) {
                            contentView.setMaxLines(COLLAPSED_MAX_LINES);
                            contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            toggleView.setText(EXPAND_TEXT);
                            if (listener != null) {
                                listener.onExecute(false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * @param str:字符串
     * @return 行数
     */
    public int countLines(String str) {
        // Counts lines as BufferedReader.readLine sees them, over the string's bytes in the
        // platform charset: "a\nb" and "a\nb\n" both give 2, and "" gives 0. The result is -1 only
        // when an IOException is caught. A null str throws NullPointerException, which neither
        // catch clause takes, so it reaches the caller.
        BufferedReader br = null;
        try {
            InputStream is = new ByteArrayInputStream(str.getBytes());
            br = new BufferedReader(new InputStreamReader(is));
            int lineNumber = 0;
            while (br.readLine() != null) {
                lineNumber++;
            }
            br.close();
            return lineNumber;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

	/*----------------------------文本处理----------------------------*/

	/*----------------------------list控制器----------------------------*/

    /**
     * 缓存item位置信息至Hash表
     *
     * @param firstVisableItem ：第一个可见item索引
     * @param visibleItemCount ：可见条目总数
     * @param list             ：ListView对象
     */
    public HashMap<Integer, ListItemLocation> buildItemLocations(int firstVisableItem, int visibleItemCount, ListView list) {
        // Records top and height for each visible child, keyed by its position among the visible
        // children, not by adapter position. For example, firstVisableItem 10 and visibleItemCount
        // 3 read getChildAt(0..2) and store keys 0, 1 and 2. A missing child is stored with top 0
        // and height 0, and each call returns a new map.
        HashMap<Integer, ListItemLocation> cacheLocations = new HashMap<Integer, ListItemLocation>();
        try {
            cacheLocations.clear();
            for (int i = firstVisableItem; i < firstVisableItem + visibleItemCount; i++) {
                ListItemLocation locationModel = new ListItemLocation();
                View ch = list.getChildAt(i - firstVisableItem);
                int top = ch != null ? ch.getTop() : 0;
                int height = ch != null ? ch.getHeight() : 0;
                locationModel.top = top;
                locationModel.height = height;
                LogUtils.logWithTag(TAG, "HomeActivity计算出索引为：" + (i - firstVisableItem) + "-->top:" + top + "-->height:" + height);
                cacheLocations.put(i - firstVisableItem, locationModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheLocations;
    }




	/*----------------------------list控制器----------------------------*/

	/*----------------------------listview footer view----------------------------*/

    /**
     * 创建listfooter
     *
     * @param inflater
     * @return
     */
    public View createFooterView(LayoutInflater inflater) {
        // The footer is inflated without a parent, so the caller must add it to the list. The
        // progress bar and text are looked up by fixed ids that the listfooter_more layout must
        // contain.
        footerView = inflater.inflate(R.layout.listfooter_more, null);

        progressBar = (ProgressBar) footerView
                .findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
        // Only this path looks up and hides the bottom spacer; createFooterViewWithLayout leaves
        // bottomSpaceView as an earlier createFooterView set it.
        this.initBottomSpace();
        return footerView;

    }


    /**
     * 初始化底部空
     */
    private void initBottomSpace() {
        try {
            // If the footer has no viewBottomSpace child, the lookup yields null and the resulting
            // NullPointerException is caught here.
            bottomSpaceView = footerView.findViewById(R.id.viewBottomSpace);
            bottomSpaceView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示空view
     */
    public void showBottomSpace() {
        // Acts on the spacer found by the last createFooterView call; before any such call the
        // field is null and the caught exception makes this a no-op.
        try {
            bottomSpaceView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建listfooter带有指定布局文件
     *
     * @param inflater
     * @return
     */
    public View createFooterViewWithLayout(LayoutInflater inflater, int resId) {
        // The given layout needs the same pull_to_refresh_progress and load_more ids. If inflation
        // throws, the previous footerView, possibly null, is returned.
        try {
            footerView = inflater.inflate(resId, null);

            progressBar = (ProgressBar) footerView
                    .findViewById(R.id.pull_to_refresh_progress);
            loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return footerView;

    }

    /**
     * 隐藏指定view
     */
    public void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // Drops the footer references so a later updateFooterState or create call binds fresh views;
    // bottomSpaceView is not cleared here.
    public void resetFooter() {
        footerView = null;
        progressBar = null;
        loadMoreText = null;
    }

    /**
     * 更新footer状态
     *
     * @param state
     */
    public void updateFooterState(View footerView, ListViewFooterState state,
                                  String msg) {
        // Works on the footerView argument, which hides the field of the same name, and rebinds
        // loadMoreText and progressBar to it. The footer and its text are made visible in every
        // state. A null footer is ignored.
        if (footerView != null) {
            try {
                loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
                progressBar = (ProgressBar) footerView
                        .findViewById(R.id.pull_to_refresh_progress);
                footerView.setVisibility(View.VISIBLE);
                loadMoreText.setVisibility(View.VISIBLE);
                if (state == ListViewFooterState.NORMAL) {

                    loadMoreText.setText("");
                    // INVISIBLE rather than GONE keeps the progress bar's space, so the footer row
                    // keeps the same layout in every state.
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (state == ListViewFooterState.LOADING) {

                    if (StringUtils.isNull(msg)) {
                        loadMoreText.setText("正在加载更多...");
                    } else {
                        loadMoreText.setText(msg);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                } else if (state == ListViewFooterState.COMPLETE) {
                    if (StringUtils.isNull(msg)) {
                        loadMoreText.setText("没有更多数据啦~");
                    } else {
                        loadMoreText.setText(msg);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (state == ListViewFooterState.ERROR) {
                    if (StringUtils.isNull(msg)) {
                        loadMoreText.setText("加载失败！");
                    } else {
                        loadMoreText.setText(msg);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/*----------------------------listview footer view----------------------------*/

	/*----------------------------图片控制器----------------------------*/

    /**
     * 加载图片
     *
     * @param context
     * @param ivPhoto
     * @param layoutId
     * @param url
     * @param width
     * @param longClick
     * @param clickListener
     */
    public void loadImage(Context context, LoaderImageView ivPhoto,
                          int layoutId, String url, int width, boolean longClick,
                          OnClickListener clickListener, OnLongClickListener longClickListener) {
        // Layout type 1 uses a fixed aspect ratio of width / 1.53, so width 306 gives height 200.
        // An empty url hides the view. Any other layout id sizes from the url through
        // loadImageWithRatio, and id 5 also selects its badge branch.
        if (layoutId == LAYOUT_SINGLE_IMAGE) {
            try {
                if (StringUtils.isNull(url)) {
                    ivPhoto.setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    layoutParams.width = width;
                    layoutParams.height = (int) (((double) layoutParams.width) / 1.53D);
                    ivPhoto.setLayoutParams(layoutParams);
                    ivPhoto.setVisibility(View.VISIBLE);
                    // The 0 goes to loadSizedImage's unusedFlag parameter, which that method does
                    // not read.
                    loadSizedImage(context, ivPhoto, url, 0, layoutParams.width, layoutParams.height, clickListener, longClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.loadImageWithRatio(context, ivPhoto, url, width, longClick, clickListener, longClickListener, (layoutId == 5));
        }
    }

    // Loads url into ivPhoto at the given target size, with R.color.black_f in the loader's
    // placeholder slot. Listeners are set only when non-null, so passing null leaves any listener
    // already on the view in place.
    public void loadSizedImage(Context context, LoaderImageView ivPhoto,
                               String url, int unusedFlag, int width, int height, OnClickListener clickListener, OnLongClickListener longClickListener) {
        ImageLoader.getInstance().loadImageToView(context, ivPhoto, url, 0, 0, 0, R.color.black_f, false, width, height, null);
        if (null != clickListener) {
            ivPhoto.setOnClickListener(clickListener);
        }

        if (null != longClickListener) {
            ivPhoto.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * 裁剪长图
     *
     * @param context
     * @param imageview
     * @param url
     * @param defaultImageWidht
     * @param longClick
     * @param clickListener
     */
    public void loadImageWithRatio(Context context, LoaderImageView imageview,
                                   String url, int defaultImageWidht, boolean longClick,
                                   OnClickListener clickListener,
                                   OnLongClickListener longClickListener, boolean showsmallBadge) {
        // Sizes the view from the pixel size encoded in the url when there is one. Otherwise it
        // keeps FILL_PARENT params and gives the view the placeholder drawable's height as a
        // minimum. It then loads with either the rounded-corner loader or loadSizedImage.
        try {
            if (StringUtils.isNull(url)) {
                imageview.setVisibility(View.GONE);
            } else {
                int[] d = UrlUtil.parseSizeFromName(url);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                int unusedFlag = 0;
                // A result of any other length, or null, falls to the placeholder-height branch;
                // computeLayoutParams expects exactly width then height.
                if (d != null && d.length == 2) {
                    // Holds the original height only to pass into loadSizedImage's ignored
                    // parameter.
                    unusedFlag = d[1];
                    lp = computeLayoutParams(context, url, defaultImageWidht, d, longClick);
                } else {
                    imageview.setMinimumHeight(UrlUtil.getResourceHeight(context
                            .getApplicationContext(), R.drawable.apk_quavolix_four));
                }

                imageview.setLayoutParams(lp);
                imageview.setVisibility(View.VISIBLE);
                // Only this branch passes a 2 dp radius; the other path leaves the click listeners
                // to loadSizedImage, so with showsmallBadge the listeners are set here.
                if (showsmallBadge) {
                    int imgBadgeDefault = R.color.black_f;
                    int radius = DeviceUtils.dipToPx(context, 2.0f);
                    ImageLoader.getInstance().loadImageWithFlags(context, imageview, url, imgBadgeDefault, 0, 0, 0, 0, lp.width, lp.height, radius, null);
                    if (null != clickListener) {
                        imageview.setOnClickListener(clickListener);
                    }
                    if (null != longClickListener) {
                        imageview.setOnLongClickListener(longClickListener);
                    }
                } else {
                    loadSizedImage(context, imageview, url, unusedFlag, lp.width, lp.height, clickListener, longClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算图片layoutparams参数
     *
     * @param context
     * @param url
     * @param defaultImageWidht
     * @param d
     * @param longClick
     * @return
     */
    public LinearLayout.LayoutParams computeLayoutParams(Context context, String url, int defaultImageWidht, int[] d, boolean longClick) {
        // Fits the original size d = [width, height] into a square box of side defaultImageWidht,
        // using integer division. With a box of 600: 400x300 fits and stays 400x300, 1200x800
        // becomes 600x400, and 800x1600 becomes 300x600. With longClick the width is pinned to the
        // box and the height follows the ratio, so 300x900 gives 600x1800. A zero original width
        // with longClick throws ArithmeticException.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        int original_width = d[0];
        int original_height = d[1];

        if (longClick) {
            lp.width = defaultImageWidht;
            lp.height = (defaultImageWidht * original_height)
                    / original_width;

        } else {
            if (original_width <= defaultImageWidht
                    && original_height <= defaultImageWidht) {
                lp.width = original_width;
                lp.height = original_height;

            } else if (original_width >= original_height) {
                lp.width = defaultImageWidht;
                lp.height = (defaultImageWidht * original_height)
                        / original_width;
            } else {
                lp.height = defaultImageWidht;
                lp.width = (original_width * defaultImageWidht)
                        / original_height;
            }
        }
        // 当宽度特别大，高度占比比较小的图片，也会被拉伸的问题
        if (lp.width > 2500 && lp.height < defaultImageWidht * 3 / 4) {
            lp.height = defaultImageWidht * 3 / 4;
        }
        if (lp.width < 50) {
            lp.width = 50;
        }

        // 高度大于2500，宽度所占比例小于高度的情况下
        if (original_height > 2500 && lp.width < defaultImageWidht * 3 / 4) {
            lp.width = defaultImageWidht * 3 / 4;
        }
        if (lp.height < 50) {
            lp.height = 50;
        }
        return lp;
    }


    /**
     * 图片添加到布局中
     *
     * @param context
     * @param layout
     * @param url
     * @param defaultImageWidht
     * @param longClick
     * @param clickListener
     * @param longClickListener
     */
    public void addImageToLayout(Context context, LinearLayout layout, String url, int defaultImageWidht, boolean longClick, OnClickListener clickListener, OnLongClickListener longClickListener) {
        // Clears the container and adds a new LoaderImageView, so repeated calls replace the image
        // rather than stacking. It uses the same fitting and clamping rules as
        // computeLayoutParams, written inline, and adds a long-picture badge when isLongImage
        // holds. An empty url hides the whole container.
        try {
            if (StringUtils.isNull(url)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                LoaderImageView contentimage = new LoaderImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                int[] d = UrlUtil.parseSizeFromName(url);
                if (d != null && d.length == 2) {
                    LogUtils.log("获取图片宽高为：" + d[0] + "<-->" + d[1] + "   defaultImageWidht: " + defaultImageWidht);
                    int original_width = d[0];
                    int original_height = d[1];
                    if (longClick) {
                        layoutParams.width = defaultImageWidht;
                        layoutParams.height = (defaultImageWidht * original_height)
                                / original_width;

                    } else {
                        if (original_width <= defaultImageWidht
                                && original_height <= defaultImageWidht) {
                            layoutParams.width = original_width;
                            layoutParams.height = original_height;

                        } else if (original_width >= original_height) {
                            layoutParams.width = defaultImageWidht;
                            layoutParams.height = (defaultImageWidht * original_height)
                                    / original_width;
                        } else {
                            layoutParams.height = defaultImageWidht;
                            layoutParams.width = (original_width * defaultImageWidht)
                                    / original_height;
                        }
                    }
                    // 当宽度特别大，高度占比比较小的图片，也会被拉伸的问题
                    if (layoutParams.width > 2500
                            && layoutParams.height < defaultImageWidht * 3 / 4) {
                        layoutParams.height = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.width < 50) {
                        layoutParams.width = 50;
                    }

                    // 高度大于2500，宽度所占比例小于高度的情况下
                    if (original_height > 2500
                            && layoutParams.width < defaultImageWidht * 3 / 4) {
                        layoutParams.width = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.height < 50) {
                        layoutParams.height = 50;
                    }
                } else {
                    contentimage.setMinimumHeight(UrlUtil.getResourceHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
                }
                layout.addView(contentimage, layoutParams);
                if (!StringUtils.isNull(url)) {
                    ImageLoader.getInstance().loadImageToView(context, contentimage, url, 0, 0, 0, R.color.black_f, false, layoutParams.width, layoutParams.height, null);
                }
                if (d != null && d.length > 1 && isLongImage(d)) {
                    // The badge is built against contentimage with position 4 and the long-picture
                    // drawable, and it is shown right away.
                    BadgeImageView vBadgeView = new BadgeImageView(context, contentimage);
                    vBadgeView.setBadgePosition(4);
                    vBadgeView.setImageResource(R.drawable.apk_longpic);
                    vBadgeView.show();
                }

                if (null != clickListener) {
                    contentimage.setOnClickListener(clickListener);
                }

                if (null != longClickListener) {
                    contentimage.setOnLongClickListener(longClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否是长图
     *
     * @param photoSizes
     * @return
     */
    public static boolean isLongImage(int[] photoSizes) {
        // A photo counts as long when height / width is greater than 3: 300x1000 gives 3.33 and is
        // long, 300x900 gives exactly 3.0 and is not. Null, arrays shorter than 2 and non-positive
        // sizes return false.
        if (null != photoSizes && photoSizes.length > 1 && photoSizes[0] > 0 && photoSizes[1] > 0) {
            float ratio = 1.0f * photoSizes[1] / photoSizes[0];
            if (ratio > 3.0f) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 图片添加到布局中
     *
     * @param context
     * @param layout
     * @param url
     * @param defaultImageWidht
     * @param longClick
     * @param clickListener
     * @param longClickListener
     */
    public void addImageToLayoutSimple(Context context, LinearLayout layout,
                                       String url, int defaultImageWidht, boolean longClick,
                                       OnClickListener clickListener,
                                       OnLongClickListener longClickListener) {
        // Same steps as addImageToLayout, without the long-picture badge, and it passes 0 where
        // addImageToLayout passes R.color.black_f to the loader.
        try {
            if (StringUtils.isNull(url)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                LoaderImageView contentimage = new LoaderImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                int[] d = UrlUtil.parseSizeFromName(url);
                if (d != null && d.length == 2) {

                    LogUtils.log("获取图片宽高为：" + d[0] + "<-->" + d[1] + "   defaultImageWidht: " + defaultImageWidht);
                    int original_width = d[0];
                    int original_height = d[1];

                    if (longClick) {
                        layoutParams.width = defaultImageWidht;
                        layoutParams.height = (defaultImageWidht * original_height)
                                / original_width;

                    } else {
                        if (original_width <= defaultImageWidht
                                && original_height <= defaultImageWidht) {
                            layoutParams.width = original_width;
                            layoutParams.height = original_height;

                        } else if (original_width >= original_height) {
                            layoutParams.width = defaultImageWidht;
                            layoutParams.height = (defaultImageWidht * original_height)
                                    / original_width;
                        } else {
                            layoutParams.height = defaultImageWidht;
                            layoutParams.width = (original_width * defaultImageWidht)
                                    / original_height;
                        }
                    }
                    // 当宽度特别大，高度占比比较小的图片，也会被拉伸的问题
                    if (layoutParams.width > 2500 && layoutParams.height < defaultImageWidht * 3 / 4) {
                        layoutParams.height = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.width < 50) {
                        layoutParams.width = 50;
                    }

                    // 高度大于2500，宽度所占比例小于高度的情况下
                    if (original_height > 2500 && layoutParams.width < defaultImageWidht * 3 / 4) {
                        layoutParams.width = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.height < 50) {
                        layoutParams.height = 50;
                    }

                } else {
                    contentimage.setMinimumHeight(UrlUtil.getResourceHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
                }

                layout.addView(contentimage, layoutParams);
                ImageLoader.getInstance().loadImageToView(context, contentimage, url, 0, 0, 0, 0, false, layoutParams.width, layoutParams.height, null);

                if (null != clickListener) {
                    contentimage.setOnClickListener(clickListener);
                }

                if (null != longClickListener) {
                    contentimage.setOnLongClickListener(longClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Like addImageToLayout, but it hands cb to the loader through ImageLoadParams with
    // needCallback set. For an empty url it does nothing, so the container keeps its current
    // contents and visibility.
    public void addImageToLayoutWithCallback(Context context, LinearLayout layout,
                                             String url, int defaultImageWidht, boolean longClick,
                                             OnClickListener clickListener,
                                             OnLongClickListener longClickListener, AbstractImageLoader.onCallBack cb) {
        try {
            if (!StringUtils.isNull(url)) {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                LoaderImageView contentimage = new LoaderImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                int[] d = UrlUtil.parseSizeFromName(url);
				/* 优先从url中解析 */
                if (d == null) {
					/* 解析失败时再由BitmapUtil获取 */
                    d = BitmapUtil.getImageSize(url);
                }
                // BitmapUtil is consulted only when the url parse returns null. A non-null array
                // of the wrong length skips both sources and goes to the placeholder-height
                // branch.
                if (d != null && d.length == 2) {
                    LogUtils.log("获取图片宽高为：" + d[0] + "<-->" + d[1] + "   defaultImageWidht: " + defaultImageWidht);
                    int original_width = d[0];
                    int original_height = d[1];
                    if (longClick) {
                        layoutParams.width = defaultImageWidht;
                        layoutParams.height = (defaultImageWidht * original_height) / original_width;

                    } else {
                        if (original_width <= defaultImageWidht
                                && original_height <= defaultImageWidht) {
                            layoutParams.width = original_width;
                            layoutParams.height = original_height;

                        } else if (original_width >= original_height) {
                            layoutParams.width = defaultImageWidht;
                            layoutParams.height = (defaultImageWidht * original_height) / original_width;
                        } else {
                            layoutParams.height = defaultImageWidht;
                            layoutParams.width = (original_width * defaultImageWidht) / original_height;
                        }
                    }
                    // 当宽度特别大，高度占比比较小的图片，也会被拉伸的问题
                    if (layoutParams.width > 2500 && layoutParams.height < defaultImageWidht * 3 / 4) {
                        layoutParams.height = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.width < 50) {
                        layoutParams.width = 50;
                    }
                    // 高度大于2500，宽度所占比例小于高度的情况下
                    if (original_height > 2500
                            && layoutParams.width < defaultImageWidht * 3 / 4) {
                        layoutParams.width = defaultImageWidht * 3 / 4;
                    }
                    if (layoutParams.height < 50) {
                        layoutParams.height = 50;
                    }
                } else {
                    contentimage.setMinimumHeight(UrlUtil.getResourceHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
                }
                layout.addView(contentimage, layoutParams);
                // The computed layout size also becomes the load's target size, so the decoded
                // image matches the space reserved for it.
                ImageLoadParams params = new ImageLoadParams();
                params.width = layoutParams.width;
                params.height = layoutParams.height;
                params.needCallback = true;
                params.defaultholder = R.color.black_f;
                ImageLoader.getInstance().loadImageToViewWithParams(context, contentimage, url, params, cb);
                if (null != clickListener) {
                    contentimage.setOnClickListener(clickListener);
                }

                if (null != longClickListener) {
                    contentimage.setOnLongClickListener(longClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*----------------------------图片控制器----------------------------*/

	/*------------------------------数字提示控制器------------------------------*/

    /**
     * 小圆点提示
     */
    public void setDotBadge(Context context, TextView vBadgeView, int bg) {
        // The badge's layout params must be RelativeLayout.LayoutParams; any other type throws
        // ClassCastException to the caller. It makes a 14 dp square, with bg used when positive
        // and the default news background otherwise. requestLayout applies the changed size.
        RelativeLayout.LayoutParams params1 = (LayoutParams) vBadgeView.getLayoutParams();
        params1.width = DeviceUtils.dipToPx(context, 14);
        params1.height = DeviceUtils.dipToPx(context, 14);
        if (bg > 0) {
            SkinManager.getInstance().setDrawableBackground((View) vBadgeView, bg);
        } else {

            SkinManager.getInstance().setDrawableBackground((View) vBadgeView, R.drawable.apk_all_newsbg);
        }
        vBadgeView.setVisibility(View.VISIBLE);
        vBadgeView.requestLayout();

    }

    /**
     * 更小圆点提示
     */
    public void setSmallDotBadge(Context context, TextView vBadge, int bg) {
        // Makes a 9 dp square and clears any count text, but unlike setDotBadge it does not change
        // visibility, so the caller must already have made the badge visible.
        RelativeLayout.LayoutParams params1 = (LayoutParams) vBadge.getLayoutParams();
        params1.width = DeviceUtils.dipToPx(context, 9);
        params1.height = DeviceUtils.dipToPx(context, 9);
        vBadge.setText("");
        if (bg > 0) {
            SkinManager.getInstance().setDrawableBackground((View) vBadge, bg);
        } else {
            SkinManager.getInstance().setDrawableBackground((View) vBadge, R.drawable.apk_all_newsbg);
        }
        vBadge.requestLayout();
    }

    /**
     * 数字提示（自动设置宽高及大小背景）
     */
    public void setCountBadge(Context context, TextView vBadge, int count, int bgDefault, int textcolor) {
        // A count of 0 or less hides the badge. A count of 1–99 shows it in the 14 dp square with
        // the number, so 5 shows "5". A count of 100 or more widens it to 20x14 dp with the big
        // background and the text "99+", so 120 shows "99+".
        if (count <= 0) {
            vBadge.setVisibility(View.GONE);
            return;
        } else {
            vBadge.setVisibility(View.VISIBLE);

        }
        if (count < 100) {
            setDotBadge(context, vBadge, bgDefault);
            vBadge.setText(String.valueOf(count));
        } else {
            if (bgDefault > 0) {
                SkinManager.getInstance().setDrawableBackground((View) vBadge, bgDefault);
            } else {
                SkinManager.getInstance().setDrawableBackground((View) vBadge, R.drawable.apk_all_newsbigbg);
            }
            RelativeLayout.LayoutParams params1 = (LayoutParams) vBadge.getLayoutParams();
            params1.width = DeviceUtils.dipToPx(context, 20);
            params1.height = DeviceUtils.dipToPx(context, 14);
            vBadge.requestLayout();
            vBadge.setText("99+");

        }
    }

	/*------------------------------数字提示控制器------------------------------*/

	/*------------------------------V图标控制------------------------------*/

    private BadgeImageView vBadgeView;

    /**
     * 显示V图标
     */
    public void showVBadge(Context context, ImageView imgPhoto) {
        // The badge is built bound to imgPhoto, with the application context; later calls for
        // the same imgPhoto (the badge shares its parent) reuse that same instance.
        if (vBadgeView == null || vBadgeView.getParent() != imgPhoto.getParent()) {
            vBadgeView = new BadgeImageView(context.getApplicationContext(), imgPhoto);
            vBadgeView.setBadgePosition(4);
            vBadgeView.setImageResource(R.drawable.apk_personal_v);

        }
        vBadgeView.show();
    }

    // Hides the cached badge only while it sits in imgPhoto's parent and is shown; a badge built
    // for another avatar is left alone.
    public void hideVBadge(ImageView imgPhoto) {
        if (vBadgeView != null && vBadgeView.getParent() == imgPhoto.getParent() && vBadgeView.isShown()) {
            vBadgeView.hide();
        }
    }

	/*------------------------------V图标控制------------------------------*/

    /**
     * 设置图片
     *
     * @param textView
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setCompoundDrawablesWithBounds(TextView textView,
                                                      Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so each non-null
        // drawable first gets bounds of its intrinsic size at the origin. Padding and any existing
        // drawables are cleared first.
        try {
            textView.setCompoundDrawablePadding(0);
            textView.setCompoundDrawables(null, null, null, null);
            if (left != null) {
                left.setBounds(0, 0, left.getIntrinsicWidth(),
                        left.getIntrinsicHeight());
            }

            if (top != null) {
                top.setBounds(0, 0, top.getIntrinsicWidth(),
                        top.getIntrinsicHeight());
            }

            if (right != null) {
                right.setBounds(0, 0, right.getIntrinsicWidth(),
                        right.getIntrinsicHeight());
            }

            if (bottom != null) {
                bottom.setBounds(0, 0, bottom.getIntrinsicWidth(),
                        bottom.getIntrinsicHeight());
            }

            textView.setCompoundDrawables(left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字符拆分"_"-->使用于图片地址
     *
     * @param content
     * @return
     */
    public String[] splitByUnderscore(String content) {
        // String.split takes a regex and drops trailing empty parts: "a_b_c" gives [a, b, c] and
        // "a_b_" gives [a, b]. It returns null when StringUtils.isNull reports the content empty.
        if (!StringUtils.isNull(content)) {

            return content.split("_");
        }
        return null;
    }

    // Shows the placeholder drawable at once and reserves its height. The loader is not given the
    // ImageView, so putting the loaded bitmap into it is left to callBack.
    public void loadImageWithCallback(Context context, ImageView imageview, String url, ImageLoader.onCallBack callBack) {
        try {
            if (StringUtils.isNull(url)) {
                imageview.setVisibility(View.GONE);
            } else {
                imageview.setVisibility(View.VISIBLE);
                imageview.setMinimumHeight(UrlUtil.getResourceHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
                imageview.setImageResource(R.drawable.apk_quavolix_four);
                ImageLoader.getInstance().loadImageWithSize(context, url, 0, 0, callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     */
    public static boolean isViewVisibleOnScreen(View view, Activity context) {
        // Checks whether the view's bottom edge lies below the top of the visible window frame
        // plus a 50 dp margin. For example, with a window top of 60 px, a margin of 150 px, a view
        // top of 100 px and a height of 200 px: 100 − 210 + 200 = 90 > 0, so the result is true.
        // It uses the measured height, so an unmeasured view counts as 0 tall. Any exception
        // returns false.
        try {

            Rect outRect = new Rect();
            context.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(outRect);
            int windowTopY = outRect.top;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewTopY = location[1];
            int viewHeight = view.getMeasuredHeight();

            return (viewTopY - (windowTopY + DeviceUtils.dipToPx(
                    context.getApplicationContext(), 50.0f))) + viewHeight > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // Animates the view's LayoutParams height from its current value to 0 over 300 ms, then sets
    // the view GONE. The branch picks the LayoutParams cast from the parent type: RelativeLayout,
    // or LinearLayout params for any other parent. Params of another type throw inside the try,
    // and no animation starts.
    public void collapseView(View view) {

        try {
            ValueAnimator valueAnimator = null;
            if (view.getParent() instanceof RelativeLayout) {
                valueAnimator = ValueAnimator.ofInt(new int[]{((RelativeLayout.LayoutParams) view.getLayoutParams()).height, 0});
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                final ValueAnimator finalValueAnimator = valueAnimator;
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int currentValue = (Integer) animation.getAnimatedValue();

                            lp.height = currentValue;
                            view.setLayoutParams(lp);
                            view.requestLayout();

                            // At the final frame the view is made GONE and the listener detaches
                            // itself, so the animator keeps no reference to the view.
                            if (currentValue == 0) {
                                view.setVisibility(View.GONE);
                                finalValueAnimator.removeUpdateListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                valueAnimator = ValueAnimator.ofInt(new int[]{((LinearLayout.LayoutParams) view.getLayoutParams()).height, 0});
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                final ValueAnimator finalValueAnimator = valueAnimator;
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int currentValue = (Integer) animation.getAnimatedValue();

                            lp.height = currentValue;
                            view.setLayoutParams(lp);
                            view.requestLayout();

                            // Same end-of-animation step as the RelativeLayout branch: GONE at 0,
                            // then the listener removes itself.
                            if (currentValue == 0) {
                                view.setVisibility(View.GONE);
                                finalValueAnimator.removeUpdateListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            // Both branches share this duration and start; the animator runs on the platform's
            // animation timing, so the height reaches 0 asynchronously after this method returns.
            valueAnimator.setDuration(300L);
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
