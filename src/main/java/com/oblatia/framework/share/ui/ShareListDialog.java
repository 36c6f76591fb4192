/*
 * A dialog anchored to the bottom of the screen that lists share buttons. Every constructor runs
 * init, which gets the view factory, sets the list controller, share types, info and chooser
 * listener in initShareParams, and then builds the views in initDialogViews. initDialogViews wires
 * the cancel button, fills the top row from createShareTypes and calls updateExtraArea for the
 * bottom row. Subclasses change the rows by overriding those two hooks, which run during
 * construction. Clicking a button lets the listener replace the info, rejects null info with a
 * toast, and otherwise passes the share to ShareListController and dismisses the dialog.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 分享按钮列表对话框
 * 继承Dialog
 *
 */
public class ShareListDialog extends Dialog {


    public Activity activity;
    public ShareListController listController;
    public ShareTypeChoseListener typeChoseListener;
    public BaseShareInfo shareInfo;

    protected ShareResultCallback resultCallback;
    protected ShareType[] defaultShareTypes;
    protected LinearLayout topShareLayout;
    protected LinearLayout bottomShareLayout;
    protected HorizontalScrollView topScrollView;
    protected HorizontalScrollView bottomScrollView;
    protected TextView titleView;
    protected View shareDivider;
    /**
     * Read only while the buttons are built during construction, so setColumnCount afterwards
     * leaves the existing button widths unchanged.
     */
    int columnCount = 4;
    /**
     * Called only by the cancel button, not by other ways the dialog is dismissed.
     */
    OnActivityFinishListener finishListener;
    protected ViewFactory viewFactory;

    /**
     * 构造函数
     */
    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener) {
        this(activity, shareInfo, typeChoseListener, null);
    }


    /**
     * resultCallback is assigned after init. This still works because the click handlers read the
     * field at click time.
     */
    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener, ShareResultCallback resultCallback) {
        super(activity);
        init(activity, shareInfo, typeChoseListener);
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    /**
     * The builder's values are copied before init runs, so init sees the builder's activity, info
     * and listener. The builder must have an activity, because it is passed to the Dialog
     * constructor.
     */
    public ShareListDialog(Builder builder) {
        super(builder.activity);
        this.listController = builder.listController;
        this.typeChoseListener = builder.typeChoseListener;
        this.resultCallback = builder.resultCallback;
        this.setOnActivityFinishListener(builder.finishListener);
        this.setActivity(builder.activity);
        this.shareInfo = builder.shareInfo;
        init(builder.activity, shareInfo, typeChoseListener);
    }

    /**
     * viewFactory has to exist before initDialogViews, which inflates the layout through it.
     */
    protected void init(Activity activity, BaseShareInfo baseShareInfo, ShareTypeChoseListener typeChoseListener) {
        viewFactory = ViewFactory.from(activity);
        initShareParams(activity, baseShareInfo, typeChoseListener);
        initDialogViews();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * An empty or null title is ignored and the default "share to" text stays.
     */
    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setOnActivityFinishListener(OnActivityFinishListener listener) {
        this.finishListener = listener;
    }

    public void setColumnCount(int column) {
        columnCount = column;
    }


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(). The width is set to the full
        // screen width, so the bottom-anchored sheet spans the display.
        super.show();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = com.oblatia.sdk.core.DeviceUtils.getScreenWidth(activity);
        getWindow().setAttributes(params);

        // Logs an analytics event each time the dialog is shown.
        AnalysisClickAgent.onEvent(getContext().getApplicationContext(), "fx");
    }

    protected void initDialogViews() {
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(viewFactory.getLayoutInflater().inflate(R.layout.dialog_share_list, null));
        Window dialogWindow = getWindow();
        ColorDrawable dw = new ColorDrawable(0x00ff00);
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(dw);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogBottomAnimation);
        }
        // The views looked up here are the ones the two row hooks below use, so this lookup must
        // happen before addShareItems and updateExtraArea.
        shareDivider = findViewById(R.id.view);
        topScrollView = (HorizontalScrollView) findViewById(R.id.hsViewTop);
        bottomScrollView = (HorizontalScrollView) findViewById(R.id.hsViewBottom);
        titleView = (TextView) this.findViewById(R.id.tvTitle);
        topShareLayout = (LinearLayout) findViewById(R.id.ll_top_share);
        bottomShareLayout = (LinearLayout) findViewById(R.id.ll_bottom_share);

        View cancel = findViewById(R.id.dialog_share_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish listener runs before dismiss, so it sees the dialog still showing.
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                dismiss();
            }
        });

        titleView.setVisibility(View.VISIBLE);
        // This default title is replaced only if setTitle is later called with non-empty text.
        titleView.setText(com.oblatia.framework.share.R.string.share_to);

        addShareItems();
        updateExtraArea();
    }

    protected void initShareParams(Activity activity, BaseShareInfo baseShareInfo, ShareTypeChoseListener typeChoseListener) {
        // Every constructor path takes the controller from ShareListController.getInstance() here.
        this.listController = ShareListController.getInstance();
        // Goes through the overridable hook, so a subclass's type list is in place before
        // addShareItems reads it.
        defaultShareTypes = createShareTypes();
        this.shareInfo = baseShareInfo;
        this.activity = activity;
        this.typeChoseListener = typeChoseListener;
    }

    /**
     * 返回有哪些分享按钮，默认为微信朋友圈、QQ空间、新浪微博、微信好友、短信分享、QQ好友分享
     */
    protected ShareType[] createShareTypes() {
        return new ShareType[]{
                ShareType.WX_CIRCLES,
                ShareType.QQ_ZONE,
                ShareType.SINA,
                ShareType.WX_FRIENDS,
                ShareType.SMS,
                ShareType.QQ_FRIENDS,
        };
    }

    /**
     * 添加显示分享按钮
     */
    protected void addShareItems() {
        // An empty type list hides the top row instead of leaving a blank strip.
        int count = defaultShareTypes.length;
        if (count > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < defaultShareTypes.length; i++) {
                final ShareType type = defaultShareTypes[i];
                View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_text_view, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivShare);
                iv.setBackgroundResource(type.getIconId());
                TextView tv = (TextView) item.findViewById(R.id.tvShare);
                tv.setText(type.getTitleId());
                item.setTag(type);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Width is the screen width minus 20dp, divided by columnCount. Example: a 1080px
                // screen at 3x density with 4 columns gives (1080 - 60) / 4 = 255px per button.
                p.width = (DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 20)) / columnCount;
                item.setLayoutParams(p);
                topShareLayout.addView(item);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareType shareType = (ShareType) v.getTag();
                        if (typeChoseListener != null) {
                            // Passes the captured type, which is the same value as the tag read
                            // above.
                            shareInfo = typeChoseListener.onChoose(type, shareInfo);
                        }
                        if (shareInfo == null) {
                            ToastUtils.showToastById(activity, R.string.share_content_empty);
                            return;
                        }
                        // The dialog closes right after handing off the share. Results go to
                        // resultCallback, which may be null.
                        listController.share(activity, shareType, shareInfo, resultCallback);
                        dismiss();
                    }
                });
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 保留方法，用于更新其余需要显示成分享按钮的区域
     */
    protected void updateExtraArea() {
        // By default the bottom row and the divider above it stay hidden. Subclasses override this
        // method to fill them.
        bottomScrollView.setVisibility(View.GONE);
        shareDivider.setVisibility(View.GONE);
    }

    public interface OnActivityFinishListener {
        public void onFinish();
    }

    /**
     * Collects the dialog's settings. build and buildCopyUrlDialog both hand this builder to a
     * constructor that copies its fields.
     */
    public static final class Builder {
        private ShareListController listController;
        private ShareTypeChoseListener typeChoseListener;
        private ShareResultCallback resultCallback;
        private ShareListDialog.OnActivityFinishListener finishListener;
        private Activity activity;
        private BaseShareInfo shareInfo;

        private Builder() {
        }

        public Builder setListController(ShareListController listController) {
            this.listController = listController;
            return this;
        }

        public Builder setTypeChoseListener(ShareTypeChoseListener typeChoseListener) {
            this.typeChoseListener = typeChoseListener;
            return this;
        }

        public Builder setResultCallback(ShareResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public Builder setFinishListener(ShareListDialog.OnActivityFinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setShareInfo(BaseShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public ShareListDialog build() {
            return new ShareListDialog(this);
        }

        /**
         * Builds the variant that adds a copy-link button in the bottom row.
         */
        public ShareWithCopyUrlListDialog buildCopyUrlDialog() {
            return new ShareWithCopyUrlListDialog(this);
        }
    }


}
