/*
 * Renders a download-style ad in a topic detail header and turns clicks into reporting and, for
 * APK links, a download. bindData fills the icon, title, tag and content from a CRModel. It routes
 * both the action button and the whole container to handleClick; the two routes differ only in the
 * isDownload flag. handleClick reports the action and statistics first. It then starts a download
 * when the chosen link contains ".apk", or otherwise hands the model to the config's click
 * listener. startDownload downloads at once on Wi-Fi and asks for confirmation in a dialog on
 * other networks.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.biz.download.DownloadConfig;
import com.oblatia.framework.biz.download.DownloadManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * CRSDK-帖子详情头部-下载
 * @ClassName TopicDetailHeaderDownloadView.java
 */
public class TopicDetailHeaderDownloadView extends BaseView {
    private Context context;
    private View rootView;
    private ViewGroup container;
    private LoaderImageView iconView;//icon
    private TextView titleView;//标题
    private TextView contentView;//内容
    private TextView actionView;//下载
    private TextView tagView;//广告标签
    //配置信息
    private CRRequestConfig requestConfig;
    
    public TopicDetailHeaderDownloadView(Context context, CRRequestConfig requestConfig) {
        this.context = context;
        this.requestConfig = requestConfig;
        
        // Inflation uses the config's inflater when one is given, else LayoutInflater from this
        // context. The layout is inflated without a parent.
        if (requestConfig.getInflater() == null) {
        	ViewFactory viewFactory = ViewFactory.getInstance(this.context);
        	viewFactory.getLayoutInflater(this.context);
            rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_topic_detail_header_download,null);
        } else {
            rootView = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_header_download,null);
        }
        
        container = (ViewGroup) rootView.findViewById(R.id.rl_ad_download);
        iconView = (LoaderImageView) rootView.findViewById(R.id.ivAdDownloadPic);
        titleView = (TextView) rootView.findViewById(R.id.tvAdDownloadName);
        contentView = (TextView) rootView.findViewById(R.id.tvAdDownloadContent);
        actionView = (TextView) rootView.findViewById(R.id.tvADDownload);
        tagView = (TextView) rootView.findViewById(R.id.tv_tuiguang);
    }
    
    @Override
    public View getRootView() {
        return rootView;
    }


    /**
     * 绑定数据
     * @param model
     */
    public void bindData(final CRModel model) {
        try {
        	// The black background is the placeholder until the image loads, and it matches the
        	// failure resource below.
        	iconView.setBackgroundResource(R.color.black_f);
            // images must be non-null. A null list throws, and the outer catch leaves the title,
            // tag, content and both click listeners unbound.
            if (model.images.size() > 0) {
                String imageUrl = model.images.get(0);
                if (!StringUtils.isEmpty(imageUrl)) {
                	FrescoPainterPen pen = FrescoPainterPen.fromUrl(imageUrl)
        				.setFailureRes(R.color.black_f)
        				.setOverlayScaleType(ScalingUtils.ScaleType.FIT_XY);
                	// When the URL yields a size, the icon is decoded 50dp high with its width
                	// kept in proportion. For example, a 200x100 image with maxPx 150 gives w =
                	// 200*150/100 = 300. A zero height throws and aborts binding like any other
                	// exception. Without a size, the image loads with no resize hints.
                	ImageSize size = UrlUtil.getImageSize(imageUrl);
        			if (size != null) {
        				int maxPx = DeviceUtils.dip2px(this.context, 50.0f);
        				int w = size.getWidth() * maxPx / size.getHeight();
        				pen.setResizeWidth(w).setResizeHeight(maxPx);
        			}
        			FrescoPainter.getInstance().load(this.iconView, pen);
                }
            }
            
            if (!StringUtils.isEmpty(model.title)) {
            	titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.title);
            } else {
            	titleView.setVisibility(View.GONE);
            }
            
            // An empty tag title falls back to the default tag string resource.
            if (!StringUtils.isEmpty(model.tag_title)) {
                tagView.setText(model.tag_title);
            } else {
                tagView.setText(R.string.tag_tuiguang_str);
            }
            
            if (!StringUtils.isEmpty(model.content)) {
            	contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.content);
            }else{
            	contentView.setVisibility(View.GONE);
            }

            // The action button marks the click as a download, while the rest of the container
            // reports a plain click.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model, true);
                }
            });
            
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(model, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reporting works on a new CRModel, with forum and topic ids filled from the config only where
     * the model's own are zero or negative. A null model does nothing.
     */
    final void handleClick(CRModel model, boolean isDownload) {
    	if (model != null) {
            try {
                CRModel setModel = new CRModel(model);
                if (setModel.forum_id <= 0) {
                    setModel.forum_id = requestConfig.getForumId();
                }
                if (setModel.topic_id <= 0) {
                    setModel.topic_id = requestConfig.getTopicId();
                }
                // Reporting and both statistics calls run before the download check. They are
                // therefore recorded even when a download starts and the method returns early.
                CRController.getInstance().reportAction(setModel, isDownload ? ACTION.CLICK_DOWNLOAD : ACTION.CLICK);
                AppStatisticsController.getInstance().popIfTopIs("002");
                MobclickAgent.onEvent(context.getApplicationContext(), "qzxq-xzyy");
                AppStatisticsController.getInstance().recordEvent(context.getApplicationContext(), model.type, "009000", 0, model.id, model.attr_text, model.attr_id);
                
                // 处理下载逻辑
                if (isDownload) {
                	// The button checks download_url while the container checks attr_text. Either
                	// link must contain ".apk" to start a download, which then skips the click
                	// listener.
                	if (!StringUtils.isEmpty(model.download_url) && model.download_url.contains(".apk")) {
                        startDownload(model.download_url);
                        return;
                    }
                } else {
                	if (!StringUtils.isEmpty(model.attr_text) && model.attr_text.contains(".apk")) {
                        startDownload(model.attr_text);
                        return;
                    }
                }
                // This is reached only when no download started. The listener receives the
                // original model, not the copy with filled ids.
                if (requestConfig.getOnCRClickListener() != null) {
                	requestConfig.getOnCRClickListener().onCRClick(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }

    public void startDownload(String url) {
        try {
            // On Wi-Fi the download starts immediately; on any other network the user is asked
            // first.
            if (NetWorkStatusUtil.isWifi(context.getApplicationContext())) {
                downloadApk(url);
            } else {
                showWifiDialog(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the download with a progress notification and no progress broadcast, saving into
     * CacheDisc's download directory. It then shows a toast hint.
     */
    public void downloadApk(String url) {
        try {
            DownloadConfig downloadConfig=new DownloadConfig();
            downloadConfig.notify_title="正在下载";
            downloadConfig.isShowNotificationProgress=true;
            downloadConfig.isBrocastProgress=false;
            downloadConfig.dirPath=CacheDisc.getDownloadDir(context.getApplicationContext());
            downloadConfig.url=url;
            DownloadManager.getInstance().start(context.getApplicationContext(), downloadConfig);
            ToastUtils.show(context.getApplicationContext(), context.getResources().getString(R.string.quavolix_download_hint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created on the config's activity rather than this view's context. Confirming
     * calls downloadApk, and cancelling does nothing.
     */
    private void showWifiDialog(final String url) {
        try {
            XiuAlertDialog dialog = new XiuAlertDialog(requestConfig.getActivity(), context.getResources().getString(R.string.quavolix_wifi_download_title), context.getResources().getString(R.string.quavolix_wifi_download_hint));
            dialog.setContentPadding(40, 0, 20, 20);
            dialog.setContentGravity(3);
            dialog.setOkTextRes(R.string.confirm);
            dialog.setCancelTextRes(R.string.cancel);
            dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    downloadApk(url);
                }

                @Override
                public void onCancle() {

                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
