/*
 * Detail screen for one food item, identified by the int id and the title passed in the intent.
 * onCreate reads the intent, sets the title, binds views and icons, then calls loadData. If the
 * device is online, loadData asks the controller for the detail. The reply arrives as
 * CanEatDetailEvent in onEventMainThread, which drops events for other ids or types. It then
 * builds the share data, sets up the title-bar button, and fills the views through loadImage and
 * fillContent. Each restriction row whose food has a nonzero id opens another instance of this
 * screen for that food.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.SerializableMap;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.CanEatDetailNutritionalAdapter;
import com.velmefen.baby.found.found.controller.CanEatController;
import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.velmefen.baby.found.found.data.CanEatDetailRestrictionDO;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.SearchStickHeader.MeasuredListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 *
 * 吃与不吃详情页面
 * 
 */
public class CanEatDetailActivity extends BabyActivity{
	private LinearLayout nutritionLayout; // 营养简介布局
	private LinearLayout contentLayout;
    /**
     * Holds the intent title; initTitle replaces it with the plain text left after HTML markup is
     * stripped.
     */
    String title;
    /**
     * Becomes 0 when the intent has no "id" extra. Incoming detail events are compared against it.
     */
    int id; // 某项分类ID

    /**
     * Built by buildShareMap when an event carries a detail; handed to the share dialog.
     */
    SerializableMap shareMap; // 分享内容
    @Inject
    CanEatController controller;
    /**
     * Latest detail from an event, possibly null. The share button reads it at click time.
     */
    CanEatDetailDO detail;
    // 注意事项图标
    private Drawable canEatIcon, tabooIcon, noticeIcon;
    private LoaderImageView bigPicture; // 大图
    private TextView pregnantStatus; // 怀孕期注意状态
    private TextView pregnantDes; // 怀孕期注意状态描述
    private TextView puerperaStatus; // 产后期注意状态
    private TextView puerperaDes; // 产后期注意状态描述
    private TextView babyStatus; // 宝宝注意状态
    private TextView babyDes; // 宝宝注意状态描述
    private TextView lactationStatus; // 哺乳期注意状态
    private TextView lactationDes; // 哺乳期注意状态描述
    private TextView nutritionDes; // 营养简介
    private TextView strategyDes; // 营养策略
    private TextView antiDes; // 可以不吃状态描述
    private LoadingView loadingView; // 加载中布局
    private MeasuredListView tipsList; // 食用技巧
    private MeasureGridView nutritionalGrid; // 对应禁忌营养成分
	private LinearLayout nutritionalLayout;// 对应禁忌营养成分布局
	private LinearLayout lactationLayout;
	private LinearLayout strategyLayout;

	/**
	 * Unlike CanEatActivity.start, no NEW_TASK flag is added, so the context is expected to be an
	 * Activity.
	 */
	public static void start(Context context, int id, String title) {
		Intent intent = new Intent(context, CanEatDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

    private void readIntent(Intent intent) {
        id = intent.getIntExtra("id", 0);
        title = intent.getStringExtra("title");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_caneat_detail);
        // Must run before initTitle, which reads title, and before loadData, which sends id.
        readIntent(getIntent());
		initTitle();
		initViews();
		bindListeners();
		// The icons are ready before any detail event can reach setNoticeStatuses.
		initDrawables();
		loadData();
	}

	protected void initTitle() {
		// With a null or empty title the title bar is left untouched, and the right button is not
		// hidden here.
		if (title != null && !title.equals("")) {
			// Html.fromHtml strips markup, so "<b>Egg</b>" shows as "Egg"; the field then keeps
			// that plain text.
			titleBarCommon.getTitle().setText(Html.fromHtml(title).toString());
			title = titleBarCommon.getTitle().getText().toString();
            // The right button stays hidden until a detail with share data arrives in
            // onEventMainThread.
            titleBarCommon.getRightButtonView().setVisibility(View.GONE);
		}

	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		bigPicture = (LoaderImageView) findViewById(R.id.big_pic);

		babyStatus = (TextView) findViewById(R.id.baobao_status);
		babyDes = (TextView) findViewById(R.id.baobao_des);

		lactationLayout = (LinearLayout) findViewById(R.id.fulu_layout);
		lactationStatus = (TextView) findViewById(R.id.fulu_status);
		lactationDes = (TextView) findViewById(R.id.fulu_des);

		puerperaStatus = (TextView) findViewById(R.id.chanfu_status);
		puerperaDes = (TextView) findViewById(R.id.chanfu_des);

		pregnantStatus = (TextView) findViewById(R.id.pregnant_statu);
		pregnantDes = (TextView) findViewById(R.id.pregnant_des);

		nutritionLayout = (LinearLayout) findViewById(R.id.nutrition_indro_layout);
		nutritionDes = (TextView) findViewById(R.id.nutrition_des);

		strategyLayout = (LinearLayout) findViewById(R.id.shop_layout);
		strategyDes = (TextView) findViewById(R.id.shop_des);

		antiDes = (TextView) findViewById(R.id.aganist_des);

		tipsList = (MeasuredListView) findViewById(R.id.tips_list);
		tipsList.setDivider(null);

		nutritionalLayout = (LinearLayout) findViewById(R.id.nutritional_ingredient_layout);
		nutritionalGrid = (MeasureGridView) findViewById(R.id.nutritional_ingredient_gridview);
	}

	private void bindListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: calls loadData again, which re-checks connectivity and re-requests the
                // detail.
                loadData();
            }
        });

	}

    /**
     * Offline, it shows a toast and the no-network status and sends no request. Online, it shows
     * the loading status and asks the controller for the detail of id. Both branches hide the
     * content until an event fills it.
     */
    final void loadData() {
        if (!NetWorkStatusUtil.isConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.network_failed));
            if (loadingView != null){
                // 无网络
                loadingView.showStatus(this, 30300001);
                contentLayout.setVisibility(View.GONE);
            }

        } else {
            // 加载中
            loadingView.showStatus(this, 111101);
            contentLayout.setVisibility(View.GONE);
            // Asynchronous; the result is handled by onEventMainThread(CanEatDetailEvent).
            controller.requestCanEatDetail(id);
        }
    }

	private void initDrawables() {
		canEatIcon = getResources().getDrawable(R.drawable.apk_tool_candu);
		tabooIcon = getResources().getDrawable(R.drawable.apk_tool_forbit);
		noticeIcon = getResources().getDrawable(R.drawable.apk_tool_notice);

		canEatIcon.setBounds(0, 0, canEatIcon.getMinimumWidth(), canEatIcon.getMinimumHeight());
		tabooIcon.setBounds(0, 0, tabooIcon.getMinimumWidth(), tabooIcon.getMinimumHeight());
		noticeIcon.setBounds(0, 0, noticeIcon.getMinimumWidth(), noticeIcon.getMinimumHeight());
	}

	private void loadImage(CanEatDetailDO ceddo) {
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		// The placeholder and the failure image are the same color. The callbacks below do
		// nothing, so a failed load simply leaves that color showing.
		imageLoadParams.defaultholder = R.color.black_f;
		imageLoadParams.failholder = R.color.black_f;
		ImageLoader.getInstance().loadImageToViewWithParams(this, bigPicture, ceddo.getImg(),
				imageLoadParams, new AbstractImageLoader.onCallBack() {
					@Override
					public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... objects) {

					}

					@Override
					public void onFail(String s, Object... objects) {

					}

					@Override
					public void onProgress(int progress, int total) {

					}

					@Override
					public void onExtend(Object... objects) {

					}
				});
	}


	/**
	 * Optional sections behave differently. Lactation and taboo ingredients are only ever made
	 * visible here. Nutrition is shown or hidden both ways. Strategy is only ever hidden. The tips
	 * block is always hidden. Initial visibility otherwise comes from the layout.
	 */
	private void fillContent(CanEatDetailDO ceddo) {
		pregnantDes.setText(ceddo.getPregnant_comment());
		puerperaDes.setText(ceddo.getPuerpera_comment());
		babyDes.setText(ceddo.getBaby_comment());
		if (!TextUtils.isEmpty(ceddo.getLactation_comment())) {
			lactationLayout.setVisibility(View.VISIBLE);
			lactationDes.setVisibility(View.VISIBLE);
			lactationDes.setText(ceddo.getLactation_comment());
		}
        if (!TextUtils.isEmpty(ceddo.getNutrition())) {
            nutritionLayout.setVisibility(View.VISIBLE);
            nutritionDes.setText(ceddo.getNutrition());
        } else {
            nutritionLayout.setVisibility(View.GONE);
        }

		// 对应禁忌的营养成分 数据
		if (!TextUtils.isEmpty(ceddo.getTaboo_ingredient())) {
			nutritionalLayout.setVisibility(View.VISIBLE);
			// The adapter is built from the raw taboo-ingredient string; splitting it into cells
			// is left to the adapter.
			CanEatDetailNutritionalAdapter nutritionalAdapter = new CanEatDetailNutritionalAdapter(this, ceddo.getTaboo_ingredient());
			nutritionalGrid.setAdapter(nutritionalAdapter);
		}

        if (TextUtils.isEmpty(ceddo.getStrategy())){
            strategyLayout.setVisibility(View.GONE);
        }else{
            strategyDes.setText(ceddo.getStrategy());
        }

        // The controller turns the raw restriction field into a list; null or empty hides the
        // section in showRestrictions.
        List<CanEatDetailRestrictionDO> restrictions = controller.parseRestrictions(ceddo.getRestriction());
        showRestrictions(restrictions);
		setNoticeStatuses(pregnantStatus, puerperaStatus, babyStatus, lactationStatus, ceddo);
        findViewById(R.id.tips_layout).setVisibility(View.GONE);
	}

	/**
	 * 吃与不吃相克   初始化
	 */
	private void showRestrictions(List<CanEatDetailRestrictionDO> restrictions) {
		if (restrictions == null || restrictions.size() == 0) {
			findViewById(R.id.restriction).setVisibility(View.GONE);
			return;
		}
		LinearLayout box = (LinearLayout) findViewById(R.id.xiangke_layout);
		// Clearing first keeps a repeated fill from stacking duplicate rows.
		box.removeAllViews();
		for (final CanEatDetailRestrictionDO cedrdo : restrictions) {
			LinearLayout horizontalLayout = new LinearLayout(this);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.space_xxs);
			horizontalLayout.setLayoutParams(params);
			TextView foodNameView = new TextView(this);
			foodNameView.setTextColor(getResources().getColor(R.color.red_b));
			// An id of 0 means the food has no detail page of its own: its name is drawn in
			// black_a and taps do nothing. A nonzero id, say 42, is drawn in red_b, and a tap
			// opens this screen for item 42.
			if (cedrdo.getId() == 0) {
				foodNameView.setTextColor(getResources().getColor(R.color.black_a));
			}
			foodNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			foodNameView.setText(cedrdo.getTitle());
			foodNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cedrdo.getId() != 0) {
						start(CanEatDetailActivity.this, cedrdo.getId(), cedrdo.getTitle());
					}
				}
			});
			// The same params object, with its bottom margin, is used for both text views and for
			// the row itself.
			horizontalLayout.addView(foodNameView, params);
			TextView restrictionView = new TextView(this);
			restrictionView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_xxxs_new), 0, 0, 0);
			restrictionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			restrictionView.setTextColor(getResources().getColor(R.color.xiyou_gray));
			restrictionView.setText(cedrdo.getContent());
			horizontalLayout.addView(restrictionView, params);
			box.addView(horizontalLayout, params);
		}

	}

	/**
	 * Each stage maps its notice code the same way: 1 gives the shiyi text, canEatIcon and
	 * color_g; 2 gives the taboo text, tabooIcon and color_r; 3 gives the shenchi text, noticeIcon
	 * and color_d. Any other code leaves that view unchanged. The lactation stage is updated only
	 * when its comment is non-empty, matching the check in fillContent.
	 */
	private void setNoticeStatuses(TextView pregnant,
			TextView postpartum, TextView baby, TextView lactation, CanEatDetailDO ceddo) {
		// 切换 怀孕期注意 状态类型
		switch (ceddo.getPregnant_notice()) {
		case 1:
			pregnant.setText(R.string.shiyi);
			pregnant.setCompoundDrawables(canEatIcon, null, null, null);
			pregnant.setTextColor(getResources().getColor(R.color.color_g));
			break;
		case 2:
			pregnant.setCompoundDrawables(tabooIcon, null, null, null);
			pregnant.setText(R.string.taboo);
			pregnant.setTextColor(getResources().getColor(R.color.color_r));
			break;
		case 3:
			pregnant.setCompoundDrawables(noticeIcon, null, null, null);
			pregnant.setText(R.string.shenchi);
			pregnant.setTextColor(getResources().getColor(R.color.color_d));
			break;
		default:
			break;
		}
		// 切换 产后期注意 状态类型
		switch (ceddo.getPuerpera_notice()) {
		case 1:
			postpartum.setText(R.string.shiyi);
			postpartum.setCompoundDrawables(canEatIcon, null, null, null);
			postpartum.setTextColor(getResources().getColor(R.color.color_g));
			break;
		case 2:
			postpartum.setCompoundDrawables(tabooIcon, null, null, null);
			postpartum.setText(R.string.taboo);
			postpartum.setTextColor(getResources().getColor(R.color.color_r));
			break;
		case 3:
			postpartum.setCompoundDrawables(noticeIcon, null, null, null);
			postpartum.setText(R.string.shenchi);
			postpartum.setTextColor(getResources().getColor(R.color.color_d));
			break;
		default:
			break;
		}
		// 切换 宝宝注意 状态类型
		switch (ceddo.getBaby_notice()) {
		case 1:
			baby.setText(R.string.shiyi);
			baby.setCompoundDrawables(canEatIcon, null, null, null);
			baby.setTextColor(getResources().getColor(R.color.color_g));
			break;
		case 2:
			baby.setCompoundDrawables(tabooIcon, null, null, null);
			baby.setText(R.string.taboo);
			baby.setTextColor(getResources().getColor(R.color.color_r));
			break;
		case 3:
			baby.setCompoundDrawables(noticeIcon, null, null, null);
			baby.setText(R.string.shenchi);
			baby.setTextColor(getResources().getColor(R.color.color_d));
			break;
		default:
			break;
		}
		// 切换 哺乳期注意 状态类型
		if (!TextUtils.isEmpty(ceddo.getLactation_comment())) {
			switch (ceddo.getLactation_notice()) {
			case 1:
				lactation.setText(R.string.shiyi);
				lactation.setCompoundDrawables(canEatIcon, null, null, null);
				lactation.setTextColor(getResources().getColor(R.color.color_g));
				break;
			case 2:
				lactation.setCompoundDrawables(tabooIcon, null, null, null);
				lactation.setText(R.string.taboo);
				lactation.setTextColor(getResources().getColor(R.color.color_r));
				break;
			case 3:
				lactation.setCompoundDrawables(noticeIcon, null, null, null);
				lactation.setText(R.string.shenchi);
				lactation.setTextColor(getResources().getColor(R.color.color_d));
				break;
			default:
				break;
			}
		}
	}

    /**
     * Returns null when detail is null. Otherwise it builds five BaseShareInfo entries with the
     * same content (the nutrition text), the same title and a one-item image list. Each entry has
     * its own objects, so none are shared between keys. The entries are keyed by the ShareType
     * enum names and wrapped in a SerializableMap.
     */
    public SerializableMap buildShareMap() {
        SerializableMap serializableMap = null;
        if (detail != null) {
            Map<String, BaseShareInfo> shareMap = new HashMap<String, BaseShareInfo>();
            BaseShareInfo baseShareInfo1 = new BaseShareInfo();
            baseShareInfo1.setContent(detail.getNutrition());
            List<String> pics1 = new ArrayList<String>();
            pics1.add(detail.getImg());
            ShareImage shareImage1 = new ShareImage();
            shareImage1.setImage(pics1);
            baseShareInfo1.setShareMediaInfo(shareImage1);
            baseShareInfo1.setTitle(detail.getTitle());
            BaseShareInfo baseShareInfo2 = new BaseShareInfo();
            baseShareInfo2.setContent(detail.getNutrition());
            List<String> pics2 = new ArrayList<String>();
            pics2.add(detail.getImg());
            ShareImage shareImage2 = new ShareImage();
            shareImage2.setImage(pics2);
            baseShareInfo2.setShareMediaInfo(shareImage2);
            baseShareInfo2.setTitle(detail.getTitle());
            BaseShareInfo baseShareInfo3 = new BaseShareInfo();
            baseShareInfo3.setContent(detail.getNutrition());
            List<String> pics3 = new ArrayList<String>();
            pics3.add(detail.getImg());
            ShareImage shareImage3 = new ShareImage();
            shareImage3.setImage(pics3);
            baseShareInfo3.setShareMediaInfo(shareImage3);
            baseShareInfo3.setTitle(detail.getTitle());
            BaseShareInfo baseShareInfo4 = new BaseShareInfo();
            baseShareInfo4.setContent(detail.getNutrition());
            List<String> pics4 = new ArrayList<String>();
            pics4.add(detail.getImg());
            ShareImage shareImage4 = new ShareImage();
            shareImage4.setImage(pics4);
            baseShareInfo4.setShareMediaInfo(shareImage4);
            baseShareInfo4.setTitle(detail.getTitle());
            BaseShareInfo baseShareInfo5 = new BaseShareInfo();
            baseShareInfo5.setContent(detail.getNutrition());
            List<String> pics5 = new ArrayList<String>();
            pics5.add(detail.getImg());
            ShareImage shareImage5 = new ShareImage();
            shareImage5.setImage(pics5);
            baseShareInfo5.setShareMediaInfo(shareImage5);
            baseShareInfo5.setTitle(detail.getTitle());

            shareMap.put(ShareType.WX_FRIENDS.name(), baseShareInfo1);
            shareMap.put(ShareType.WX_CIRCLES.name(), baseShareInfo2);
            shareMap.put(ShareType.QQ_FRIENDS.name(), baseShareInfo3);
            shareMap.put(ShareType.QQ_ZONE.name(), baseShareInfo4);
            shareMap.put(ShareType.SINA.name(), baseShareInfo5);

            serializableMap = new SerializableMap<String, BaseShareInfo>(shareMap);
        }
        return serializableMap;
    }

    public void onEventMainThread(CanEatController.CanEatDetailEvent event) {
        // A response for a different item id, or any eventType other than 4, leaves this screen
        // unchanged.
        if (event.categoryId != id || event.eventType != 4) {
            return;
        }
        // Status 0 is set before the null check; the null branch below overrides it with an error
        // status.
        loadingView.setStatus(0);
        detail = event.detail;
        if (detail != null) {
            shareMap = buildShareMap();
        }
        // The share button is enabled only when both detail and share data exist. Otherwise the
        // right button is hidden.
        if (shareMap != null && detail != null) {
            titleBarCommon.setRightButtonRes(R.drawable.btn_more_selector);
            titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    controller.showShareDialog2(CanEatDetailActivity.this, detail, shareMap);
                }
            });
        } else {
            titleBarCommon.getRightButtonView().setVisibility(View.GONE);
        }
        // With no detail, the status depends on connectivity, and the content stays hidden.
        // Tapping the loading view retries through loadData.
        if (detail == null) {
            if (!NetWorkStatusUtil.isConnected(this)) {
                // 无网络
                loadingView.showStatus(this, 30300001);
            } else {
                // 数据错误
                loadingView.showStatus(this, 20200001);
            }
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Scale type is set before the image request so the loaded bitmap is fitted without
        // cropping.
        bigPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadImage(detail);
        fillContent(detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to SocialService so share flows started from the share dialog
        // receive their outcome.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
