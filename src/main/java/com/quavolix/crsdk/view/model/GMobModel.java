/*
 * Binds one Google Mobile Ads native content ad into the list item views of several screens, and
 * reports SDK statistics for it. The CRModel and list position go to CRDataModel, and the ad is
 * kept here. Each bind method casts the item view to NativeContentAdView and registers holder
 * views as the ad's asset views. It then fills avatar, name, label, text and image from crModel
 * and the ad, and hands the ad to the view with setNativeAd. Most binds also choose a small right
 * image or a large image from image_style, and show a close button that removes the item and
 * reports the close. Each public method runs its body in a try block that prints any exception and
 * returns, so a failure leaves the views partly bound.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.AdmobManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.util.Fglass;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.view.manager.CommunityGalleryItemCRManager;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance pairs one ad slot with one loaded ad, and every bind method draws its headline,
 * body and images from that ad.
 */
public class GMobModel extends CRDataModel {
	private NativeContentAd nativeAd;
	/**
	 * Holds the config passed to the most recent bind call. Every bind method stores it first,
	 * except bindCommunityGalleryItem, which never sets it.
	 */
	private CRRequestConfig requestConfig;

	/**
	 * The ad may be null. reportStatics then sends an empty ad list, while a bind method stops at
	 * its first call on the ad and the catch block only prints the error.
	 */
	public GMobModel(CRModel model, int position, NativeContentAd ad) {
		super(model, position);
		this.nativeAd = ad;
	}

	public NativeContentAd getNativeAd() {
		return nativeAd;
	}

	/**
	 * 绑定时所在列表的请求配置
	 */
	void setRequestConfig(CRRequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	@Override
	public void reportStatics(CRRequestConfig config, boolean ignore, boolean callback) {
		try {
			List<CrsModel> ads = new ArrayList<CrsModel>();
			if (null != nativeAd) {
				CrsModel crsModel = new CrsModel();
				// The id is the plan id wrapped in a fixed prefix and suffix; for example, planid
				// 7 gives "admob-7-abcd-efgh-ijkl".
				crsModel.ad_id = "admob-" + this.crModel.planid + "-abcd-efgh-ijkl";
				crsModel.ordinal = this.crModel.ordinal;
				crsModel.pos_id = this.crModel.position;
				crsModel.is_sdk = 1;
				// The ignore argument is mapped to 1 or 0, because the report entry stores the
				// flag as an int.
				crsModel.is_ignore = ignore ? 1 : 0;
				ads.add(crsModel);
			}
			// The ads list, source and ids are set on mAd, the new object built from crModel,
			// rather than on crModel itself.
			CRModel mAd = new CRModel(crModel);
			mAd.setAds(ads);
			mAd.setSource("admob");
			// A forum or topic id of zero or less counts as unset and is taken from the request
			// config. For example, a forum_id of 0 with config.getForumId() of 12 reports 12.
			if (mAd.getForum_id() <= 0) mAd.setForum_id(config.getForumId());
			if (mAd.getTopic_id() <= 0) mAd.setTopic_id(config.getTopicId());
			CRController.getInstance().reportThirdStatics(mAd, ACTION.SDK_GET, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindCommunityHomeItem(final Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder holder, final View v, final ViewGroup parent, final OnCRRemoveListener listener, final int image_width, int avatarWidth, int reserved1, int reserved2, int reserved3, int reserved4) {
		try {
			// The config is stored before any view work, so it is kept even if a later step
			// throws.
			setRequestConfig(config);
			((NativeContentAdView) v).setHeadlineView(holder.contentText);
			((NativeContentAdView) v).setImageView(holder.imageView);
			((NativeContentAdView) v).setBodyView(holder.contentText);
			((NativeContentAdView) v).setCallToActionView(holder.extraText);
			// A non-empty avatar URL is loaded as a circle, with the bundled icon as both
			// placeholder and failure image.
			if (null != crModel.user
					&& !StringUtils.isEmpty(crModel.user.avatar)) {
				FrescoPainterPen pen = FrescoPainterPen.newPen(crModel.user.avatar).setDefaultImage(R.drawable.apk_first_meetyouicon_home)
						.setFailureImage(R.drawable.apk_first_meetyouicon_home).setRoundAsCircle(true);
				// The pen is resized to avatarWidth square only when UrlUtil can read an image
				// size from the URL. Otherwise the pen keeps its default size.
				if (UrlUtil.getImageSize(crModel.user.avatar) != null) {
					pen.setWidth(avatarWidth).setHeight(avatarWidth);
				}
				FrescoPainter.getInstance().load(holder.avatarImage, pen);
			} else {
				// With no user or no avatar URL, the bundled icon resource is shown instead.
				FrescoPainterPen pen = FrescoPainterPen.newPenFromRes(R.drawable.apk_first_meetyouicon_home);
				FrescoPainter.getInstance().load(holder.avatarImage, pen);
			}
			// A user with an empty screen_name falls back to the fixed placeholder brand name,
			// just like a missing user.
			if (crModel != null && crModel.user != null && !StringUtils.isEmpty(crModel.user.screen_name))
				holder.nameText.setText(crModel.user.screen_name);
			else holder.nameText.setText("示例品牌");
			holder.adLabel.setVisibility(View.VISIBLE);
			// An empty tag_title shows the default label string resource instead.
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.adLabel.setText(crModel.tag_title);
			else holder.adLabel.setText(R.string.tag_tuiguang_str);
			// contentText is hidden first and shown again only when the ad body is non-empty. A
			// null headline or body makes toString throw, which ends the bind here.
			holder.contentText.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(nativeAd.getHeadline().toString())) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(nativeAd.getHeadline().toString());
			} else holder.titleText.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(nativeAd.getBody().toString())) {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(nativeAd.getBody().toString());
			} else holder.contentText.setVisibility(View.GONE);
			// The call-to-action text is set, but the view stays hidden.
			holder.extraText.setVisibility(View.GONE);
			holder.extraText.setText("立即查看");

			List<NativeAd.Image> imageList = nativeAd.getImages();
			// Only the first ad image is used, sized to image_width with a 640:300 ratio; for
			// example, 1080 px wide gives 1080*300/640 = 506 px high, since integer division drops
			// the fraction.
			if (imageList.size() > 0) {
				holder.imageView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
				params2.width = image_width;
				params2.height = (image_width * 300 / 640);
				holder.imageView.setLayoutParams(params2);
				holder.imageView.setImageDrawable(imageList.get(0).getDrawable());
			}
			// The close button appears only when has_shut_action is exactly 1, and any other value
			// hides it.
			if (crModel.has_shut_action == 1) {
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != listener) listener.onCRRemove(position);
						// The click runs after bind has returned, so it is outside the bind's try
						// block. Any exception from the listener or from AdmobManager.reportClose
						// is not caught here. This report carries the captured config.
						AdmobManager.reportClose(crModel, config);
					}
				});
			} else holder.closeButton.setVisibility(View.GONE);

			((NativeContentAdView) v).setNativeAd(nativeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindHomeStyledItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder holder, View v, ViewGroup parent, final OnCRRemoveListener listener, int image_width, int avatarWidth, int reserved1, int reserved2, int reserved3, int reserved4) {
		try {
			setRequestConfig(config);
			((NativeContentAdView) v).setHeadlineView(holder.contentText);
			((NativeContentAdView) v).setImageView(holder.imageView);
			((NativeContentAdView) v).setCallToActionView(holder.extraText);
			if (null != crModel.user
					&& !StringUtils.isEmpty(crModel.user.avatar)) {
				FrescoPainterPen pen = FrescoPainterPen.newPen(crModel.user.avatar).setDefaultImage(R.drawable.apk_first_meetyouicon_home)
						.setFailureImage(R.drawable.apk_first_meetyouicon_home).setRoundAsCircle(true);
				if (UrlUtil.getImageSize(crModel.user.avatar) != null) {
					pen.setWidth(avatarWidth).setHeight(avatarWidth);
				}
				FrescoPainter.getInstance().load(holder.avatarImage, pen);
			} else {
				FrescoPainterPen pen = FrescoPainterPen.newPenFromRes(R.drawable.apk_first_meetyouicon_home);
				FrescoPainter.getInstance().load(holder.avatarImage, pen);
			}
			if (crModel != null && crModel.user != null && !StringUtils.isEmpty(crModel.user.screen_name))
				holder.nameText.setText(crModel.user.screen_name);
			else holder.nameText.setText("示例品牌");
			holder.adLabel.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.adLabel.setText(crModel.tag_title);
			else holder.adLabel.setText(R.string.tag_tuiguang_str);

			// Here the headline, not the body, fills contentText, and no body view is registered.
			if (!StringUtils.isEmpty(nativeAd.getHeadline().toString())) {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(nativeAd.getHeadline().toString());
			} else holder.contentText.setVisibility(View.GONE);
			// The content height and line limit are reset on every bind. As a result, only the
			// image_style 5 branch that has an image changes the height, and only style 5 allows 3
			// lines.
			LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.contentText.setMaxLines(2);
			// Style 5 hides the large image and shows the first ad image in smallImage.
			if (crModel.image_style == 5) {
				holder.contentText.setMaxLines(3);
				holder.imageView.setVisibility(View.GONE);
				//右图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					// The content height follows the small image size. For example, if dip2px
					// returns 36 for 12 and 39 for 13, an image_width of 1080 gives (1080-36)/3+39
					// = 348+39 = 387 px.
					linearParam.height = (image_width - DeviceUtils.dip2px(context, 12)) / 3 + DeviceUtils.dip2px(context, 13);
					holder.smallImage.setVisibility(View.VISIBLE);
					holder.smallImage.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.smallImage.setVisibility(View.GONE);
				}
			} else {
				// For any other style, smallImage is hidden. The large image is sized to
				// image_width at a 640:300 ratio, or hidden when the ad has no images.
				holder.smallImage.setVisibility(View.GONE);
				//大图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					holder.imageView.setVisibility(View.VISIBLE);
					// In this layout the image view's params are cast to
					// RelativeLayout.LayoutParams, so the view must sit inside a RelativeLayout or
					// the cast throws.
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
					params2.width = image_width;
					params2.height = (image_width * 300 / 640);
					holder.imageView.setLayoutParams(params2);
					holder.imageView.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.imageView.setVisibility(View.GONE);
				}
			}
			// The height chosen above takes effect only once the params are set back on
			// contentLayout.
			holder.contentLayout.setLayoutParams(linearParam);

			if (crModel.has_shut_action == 1) {
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (null != listener) listener.onCRRemove(position);
							// This close report passes a null config, unlike the binds that call
							// AdmobManager.reportClose. The try block keeps a failing listener or
							// report from reaching the click handler's caller.
							CRController.getInstance().reportClose(crModel, (CRRequestConfig) null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else holder.closeButton.setVisibility(View.GONE);

			((NativeContentAdView) v).setNativeAd(nativeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindTopicItem(final Context context, final CRRequestConfig config, TopicItemCRManager.ViewHolder holder, final View v, final ViewGroup parent, final OnCRRemoveListener listener, final int image_width, int reserved1, int reserved2, int reserved3) {
		try {
			setRequestConfig(config);
			((NativeContentAdView) v).setHeadlineView(holder.contentView);
			((NativeContentAdView) v).setImageView(holder.imageView);
			((NativeContentAdView) v).setCallToActionView(holder.promotionView);
			if (crModel != null && crModel.user != null && !StringUtils.isEmpty(crModel.user.screen_name))
				holder.nameView.setText(crModel.user.screen_name);
			else holder.nameView.setText("示例品牌");
			holder.promotionView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.promotionView.setText(crModel.tag_title);
			else holder.promotionView.setText(R.string.tag_tuiguang_str);

			if (!StringUtils.isEmpty(nativeAd.getHeadline().toString())) {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(nativeAd.getHeadline().toString());
			} else holder.contentView.setVisibility(View.GONE);

			LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.contentView.setMaxLines(2);
			// As in the home layout, style 5 uses smallImageView and 3 lines, and every other
			// style uses the large imageView.
			if (crModel.image_style == 5) {
				holder.contentView.setMaxLines(3);
				holder.imageView.setVisibility(View.GONE);
				//右图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					// The same height formula as the home layout. An image_width of 1080 with
					// dip2px values of 36 and 39 gives 387 px.
					linearParam.height = (image_width - DeviceUtils.dip2px(context, 12)) / 3 + DeviceUtils.dip2px(context, 13);
					holder.smallImageView.setVisibility(View.VISIBLE);
					holder.smallImageView.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.smallImageView.setVisibility(View.GONE);
				}
			} else {
				holder.smallImageView.setVisibility(View.GONE);
				//大图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					holder.imageView.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
					params2.width = image_width;
					params2.height = (image_width * 300 / 640);
					holder.imageView.setLayoutParams(params2);
					holder.imageView.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.imageView.setVisibility(View.GONE);
				}
			}
			holder.contentLayout.setLayoutParams(linearParam);
			if (crModel.has_shut_action == 1) {
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (null != listener) listener.onCRRemove(position);
							// This close report also passes a null config, and its exceptions are
							// caught and printed.
							CRController.getInstance().reportClose(crModel, (CRRequestConfig) null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else holder.closeButton.setVisibility(View.GONE);

			((NativeContentAdView) v).setNativeAd(nativeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindTopicDetailItem(final Context context, final CRRequestConfig config, TopicDetailItemCRManager crManager, TopicDetailItemCRManager.ViewHolder holder, int position, final View v, final ViewGroup parent, final OnCRRemoveListener listener, final int image_width, int reserved1, int reserved2, int reserved3, int reserved4) {
		try {
			setRequestConfig(config);
			// The image view is made visible before registration, and is shown again below only
			// when the ad has images.
			holder.imageView.setVisibility(View.VISIBLE);
			((NativeContentAdView) v).setImageView(holder.imageView);
			((NativeContentAdView) v).setBodyView(holder.descriptionView);
			((NativeContentAdView) v).setCallToActionView(holder.downloadView);
			((NativeContentAdView) v).setNativeAd(nativeAd);
			// With a user present, the avatar goes to iconView at a fixed size and the title shows
			// screen_name as given, with no placeholder. Without a user, the icon is hidden and
			// the title is left as it was.
			if (crModel.user != null) {
				if (null != crModel.user
						&& !StringUtils.isEmpty(crModel.user.avatar)) {
					FrescoPainterPen pen = FrescoPainterPen.newPen(crModel.user.avatar).setDefaultImage(R.drawable.apk_first_meetyouicon_home)
							.setFailureImage(R.drawable.apk_first_meetyouicon_home).setRoundAsCircle(true);
					if (UrlUtil.getImageSize(crModel.user.avatar) != null) {
						// The avatar size here is a fixed 40 dp square, instead of the avatarWidth
						// argument the other binds use.
						pen.setWidth(DeviceUtils.dip2px(context, 40)).setHeight(DeviceUtils.dip2px(context, 40));
					}
					FrescoPainter.getInstance().load(holder.iconView, pen);
				} else {
					FrescoPainterPen pen = FrescoPainterPen.newPenFromRes(R.drawable.apk_first_meetyouicon_home);
					FrescoPainter.getInstance().load(holder.iconView, pen);
				}
				holder.titleView.setText(crModel.user.screen_name);
			} else {
				holder.iconView.setVisibility(View.GONE);

			}
			holder.promotionView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.promotionView.setText(crModel.tag_title);
			else holder.promotionView.setText(R.string.tag_tuiguang_str);
			if (!StringUtils.isEmpty(nativeAd.getBody().toString())) {
				holder.descriptionView.setVisibility(View.VISIBLE);
				holder.descriptionView.setText(nativeAd.getBody().toString());
			} else holder.descriptionView.setVisibility(View.GONE);
			List<NativeAd.Image> imageList = nativeAd.getImages();
			// The image is sized like the other large images. A 720 px width gives 720*300/640 =
			// 337 px.
			if (imageList.size() > 0) {
				holder.imageView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
				params2.width = image_width;
				params2.height = (image_width * 300 / 640);
				holder.imageView.setLayoutParams(params2);
				holder.imageView.setImageDrawable(imageList.get(0).getDrawable());
			}
			if (crModel.has_shut_action == 1) {
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Here position is this method's parameter, which shadows any field of the
						// same name, so the listener receives the adapter position passed to this
						// bind.
						if (null != listener) listener.onCRRemove(position);
						AdmobManager.reportClose(crModel, config);
					}
				});
			} else holder.closeButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindCommunityHomeItem(final Context context, final CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder holder, final View v, final ViewGroup parent, final OnCRRemoveListener listener, final int image_width, int avatarWidth, int reserved1, int reserved2, int reserved3, int reserved4) {
		try {
			setRequestConfig(config);
			((NativeContentAdView) v).setHeadlineView(holder.descText);
			((NativeContentAdView) v).setImageView(holder.image);
			((NativeContentAdView) v).setCallToActionView(holder.promoText);
			if (null != crModel.user
					&& !StringUtils.isEmpty(crModel.user.avatar)) {
				FrescoPainterPen pen = FrescoPainterPen.newPen(crModel.user.avatar).setDefaultImage(R.drawable.apk_first_meetyouicon_home)
						.setFailureImage(R.drawable.apk_first_meetyouicon_home).setRoundAsCircle(true);
				if (UrlUtil.getImageSize(crModel.user.avatar) != null) {
					pen.setWidth(avatarWidth).setHeight(avatarWidth);
				}
				FrescoPainter.getInstance().load(holder.avatar, pen);
			} else {
				FrescoPainterPen pen = FrescoPainterPen.newPenFromRes(R.drawable.apk_first_meetyouicon_home);
				FrescoPainter.getInstance().load(holder.avatar, pen);
			}
			if (crModel != null && crModel.user != null && !StringUtils.isEmpty(crModel.user.screen_name))
				holder.nameText.setText(crModel.user.screen_name);
			else holder.nameText.setText("示例品牌");
			holder.promoText.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.promoText.setText(crModel.tag_title);
			else holder.promoText.setText(R.string.tag_tuiguang_str);

			if (!StringUtils.isEmpty(nativeAd.getHeadline().toString())) {
				holder.descText.setVisibility(View.VISIBLE);
				holder.descText.setText(nativeAd.getHeadline().toString());
			} else holder.descText.setVisibility(View.GONE);

			// contentView height and descText line limit are reset to WRAP_CONTENT and 2 on each
			// bind. The style 5 branch raises the limit to 3 and, when an image exists, fixes the
			// height.
			LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
			linearParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.descText.setMaxLines(2);
			if (crModel.image_style == 5) {
				holder.descText.setMaxLines(3);
				holder.image.setVisibility(View.GONE);
				//右图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					// For example, dip2px values of 36 and 39 with an image_width of 720 give
					// (720-36)/3+39 = 228+39 = 267 px.
					linearParam.height = (image_width - DeviceUtils.dip2px(context, 12)) / 3 + DeviceUtils.dip2px(context, 13);
					holder.smallImage.setVisibility(View.VISIBLE);
					holder.smallImage.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.smallImage.setVisibility(View.GONE);
				}
			} else {
				holder.smallImage.setVisibility(View.GONE);
				//大图
				List<NativeAd.Image> imageList = nativeAd.getImages();
				if (imageList.size() > 0) {
					holder.image.setVisibility(View.VISIBLE);
					// RelativeLayout params are cast here, as in the home layout, so the image
					// must have a RelativeLayout parent.
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
					params2.width = image_width;
					params2.height = (image_width * 300 / 640);
					holder.image.setLayoutParams(params2);
					holder.image.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.image.setVisibility(View.GONE);
				}
			}
			holder.contentView.setLayoutParams(linearParam);
			if (crModel.has_shut_action == 1) {
				holder.closeButton.setVisibility(View.VISIBLE);
				holder.closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (null != listener) listener.onCRRemove(position);
							// The close is reported with a null config, and errors are printed.
							CRController.getInstance().reportClose(crModel, (CRRequestConfig) null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else holder.closeButton.setVisibility(View.GONE);

			((NativeContentAdView) v).setNativeAd(nativeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindCommunityGalleryItem(final Context context, final CRRequestConfig config, CommunityGalleryItemCRManager.ViewHolder holder, final View v, final ViewGroup parent) {
		try {
			((NativeContentAdView) v).setHeadlineView(holder.contentText);
			((NativeContentAdView) v).setImageView(holder.image);
			((NativeContentAdView) v).setBodyView(holder.descText);

			((NativeContentAdView) v).setCallToActionView(holder.containerLayout);
			((NativeContentAdView) v).setLogoView(holder.smallImage);
			((NativeContentAdView) v).setNativeAd(nativeAd);
			// The image list is read once and used both for the blurred background and for the
			// logo.
			List<NativeAd.Image> imageList = nativeAd.getImages();
			if (!StringUtils.isEmpty(crModel.tag_title))
				holder.promoText.setText(crModel.tag_title);
			else holder.promoText.setText(R.string.tag_tuiguang_str);
			// tips_position 1 to 4 pins the image container to one corner of its RelativeLayout
			// parent and shows the label. Any other value hides the label and leaves the
			// container's earlier rules as they were.
			RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) holder.imageContainer.getLayoutParams();
			if (crModel.tips_position == 1) {//左上角
				// The rules for the opposite edges are cleared with 0 before the wanted edges are
				// set with -1, the RelativeLayout TRUE value. This matters because the params
				// object may still carry rules from an earlier bind, and leftover rules would pin
				// the container to opposite edges at once.
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				holder.promoText.setVisibility(View.VISIBLE);
			} else if (crModel.tips_position == 2) {//右上角
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				holder.promoText.setVisibility(View.VISIBLE);
			} else if (crModel.tips_position == 3) {//左下角
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				holder.promoText.setVisibility(View.VISIBLE);
			} else if (crModel.tips_position == 4) {//右下角
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				holder.promoText.setVisibility(View.VISIBLE);
			} else {
				holder.promoText.setVisibility(View.GONE);
			}
			holder.imageContainer.setLayoutParams(relativeParam);
			// Center crop is set on every bind, so the background image fills its bounds whatever
			// scale type it had before.
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imageList.size() > 0) {
				holder.image.setVisibility(View.VISIBLE);
				// The first image is blurred by Fglass for the background. When the blur returns
				// null, the plain drawable is shown instead.
				Bitmap bmp = Fglass.blur(context, imageList.get(0).getDrawable());
				if (bmp != null) holder.image.setImageBitmap(bmp);
				else holder.image.setImageDrawable(imageList.get(0).getDrawable());
				// The logo shows the same first image with 15 dp rounded corners and no oval crop.
				// When that image has no drawable, the bundled fallback resource is shown instead.
				if (imageList.get(0).getDrawable() != null) {
					holder.smallImage.setVisibility(View.VISIBLE);
					holder.smallImage.setCornerRadius(DeviceUtils.dip2px(context, 15));
					holder.smallImage.setOval(false);
					holder.smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.smallImage.setImageDrawable(imageList.get(0).getDrawable());
				} else {
					holder.smallImage.setImageResource(R.drawable.apk_quavolix_two);
				}
			} else {
				// With no ad images, the background is hidden and the logo falls back to the
				// bundled resource.
				holder.image.setVisibility(View.GONE);
				holder.smallImage.setImageResource(R.drawable.apk_quavolix_two);
			}


			// The headline and body each show only when non-empty. Since both are read after the
			// ad is attached, a null headline throws here, after the image and label are already
			// set.
			if (!StringUtils.isEmpty(nativeAd.getHeadline().toString())) {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(nativeAd.getHeadline().toString());
			} else {
				holder.contentText.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(nativeAd.getBody().toString())) {
				holder.descText.setVisibility(View.VISIBLE);
				holder.descText.setText(nativeAd.getBody().toString());
			} else {
				holder.descText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
