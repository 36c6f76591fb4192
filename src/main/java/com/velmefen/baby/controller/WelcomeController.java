/*
 * Controller behind the welcome screen, with three jobs. It queues a background refresh of the
 * time-axis table and announces the pager position on EventBus. It fetches the remote app-settings
 * list on a network task and routes each entry, by its "type", into AppConfigurationManager and
 * several singletons. It also drives patch download and install through PatchApkManager. The three
 * manager fields are set by the injection adapter after construction, so no method here may run
 * before injection has finished.
 */
package com.velmefen.baby.controller;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.manager.WelcomeManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.oblatia.app.common.behaviorstatistics.BehaviorController;
import com.oblatia.app.common.behaviorstatistics.BehaviorPageModel;
import com.oblatia.app.common.httpdns.HttpDnsExController;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.patch.PatchApkManager;
import com.oblatia.framework.biz.patch.PatchInfo;
import com.oblatia.framework.biz.ui.webview.WebViewController;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.common.image.HttpDNSInterceptor;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页逻辑处理层
 * 
 */
public class WelcomeController extends BabyCommonController {
	/**
	 * Tag used for the patch-related debug logs.
	 */
	private final String logTag = "WelcomeController";
	@Inject
	WelcomeManager welcomeManager;
	@Inject
	AppConfigurationManager appConfigurationManager;
	@Inject
	TimeAxisManager mTimeAxisManager;


    /**
     * Event posted on the default EventBus with the pager index to show: 0 when the table was
     * already updated, otherwise the index that syncTimeLines returned.
     */
    public static class UpdatePagerDBEvent {
        public int position;

        public UpdatePagerDBEvent(int position) {
            this.position = position;
        }
    }

	@Inject
	public WelcomeController() {

	}

    /**
     * Whichever branch runs posts exactly one UpdatePagerDBEvent. Once the table is flagged as
     * updated, later calls skip the sync and post 0.
     */
    public void scheduleYuerPublishUpdate() {
        submitLocalTask("Update-YuerPublishTable", new HttpRunnable() {
            @Override
            public void run() {
                if (mTimeAxisManager.isYuerPublishTableUpdated()) {
                    EventBus.getDefault().post(new UpdatePagerDBEvent(0));
                } else {
                    int curIndex = mTimeAxisManager.syncTimeLines();
                    // The flag is set only after syncTimeLines returns. If the sync throws, the
                    // flag stays false and the next call runs the sync again.
                    mTimeAxisManager.setYuerPublishTableUpdated(true);
                    EventBus.getDefault().post(new UpdatePagerDBEvent(curIndex));
                }
            }
        });
    }

	/**
	 * @return 今天的时间轴数据是否准备好了
	 */
	public boolean isTimeAxisReady() {
		// Returns hasPendingTimeLines unchanged, with no further check.
		return mTimeAxisManager.hasPendingTimeLines();
	}

	/**
	 * The result's text is parsed as a JSON array of objects, each with "type", "status" and an
	 * optional "data". Entries with an empty type, or the type "download", are skipped, and
	 * unknown types are ignored. A JSONException stops the remaining entries, but settings already
	 * applied stay in place.
	 */
	public void requestAppSettings() {
		submitNetworkTask("get_app_settings", new HttpRunnable() {
			public void run() {
				BizResult result = welcomeManager.fetchAppSettings(getHttpHelper());
				// A missing response, or an empty one, ends the task silently and leaves every
				// setting as it was.
				if(result == null || result.getResult() == null){
					return;
				}
				JSONArray ja;
				try {
					ja = new JSONArray(result.getResult().toString());
					int size = ja.length();
					for (int i = 0; i < size; ++i) {
						JSONObject json = ja.getJSONObject(i);
						String type = json.optString("type");
						// optBoolean gives false when "status" is absent, so a missing flag turns
						// off any switch driven by status, such as push or treasure_box.
						boolean status = json.optBoolean("status");
						if (!StringUtils.isNull(type) && !(type.equals("download"))) {
	
	
							if (type.equals("push")) {
								appConfigurationManager.setPushEnabled(status);
							} else if (type.equals("email_register")) {
								appConfigurationManager
										.setShowEmailRegister(status);
							} else if (type.equals("cycle_day")) {
								if (json.has("data")) {
									// getJSONObject throws when "data" is not an object, which
									// jumps to the catch and skips every later entry in the array.
									JSONObject data = json
											.getJSONObject("data");
									// A missing "day" is stored as 0.
									int cycle_day = data.optInt("day");
									appConfigurationManager
											.setCycleDay(cycle_day);
								}
							} else if (type.equals("image_upload")) {
								if (json.has("data")) {
									JSONObject data = json
											.getJSONObject("data");
									if (data != null) {
										int uploadType = data.optInt("type");
										// Only 1 and 2 change the upload choice; any other value,
										// including a missing type read as 0, keeps the current
										// setting.
										if (uploadType == 1) {
											appConfigurationManager
													.setUseQuavolixImageUpload(true);
										} else if (uploadType == 2) {
											appConfigurationManager
													.setUseQuavolixImageUpload(false);
										}
									}
								}
							} else if (type.equals("treasure_box")) {
								appConfigurationManager
										.setShowBaibaoxiang(status);
							} else if (type.equals("msg_push_type")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									int pushtype = data.optInt("type");
									// Any value other than 1, including a missing type read as 0,
									// turns TCP push off.
									if(pushtype == 1){
										appConfigurationManager.setUseTcpPush(true);
									}else {
										appConfigurationManager.setUseTcpPush(false);
									}
								}
							}else if (type.equals("EBHomeWeb")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbHomeUrl(data.optString("url"));
								}
							}else if (type.equals("EBMyOrder")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbOrderUrl(data.optString("url"));
									// The URL is stored first and then cleared when status is
									// false, so a disabled entry such as
									// {"status":false,"data":{"url":"x"}} ends with an empty URL.
									// EBMyCart does the same.
									if(!status){
										appConfigurationManager.setEbOrderUrl("");
									}
								}
							}else if (type.equals("EBMyCart")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbCartUrl(data.optString("url"));
									if(!status){
										appConfigurationManager.setEbCartUrl("");
									}
								}
							}
							else if (type.equals("EBMyFavor")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbFavorUrl(data.optString("url"));
								}
							}
							else if (type.equals("EBTopTitle")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbTopTitle(data.optString("title"));
								}
							}else if (type.equals("EBTabTitle")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbTabTitle(data.optString("title"));
								}
							}else if (type.equals("taobaopid")) {
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbTaobaoPid(data.optString("id"));
								}
							}else if(type.equals("yunqi_yzj_tab")){
								// Reads the same "status" key that is already held in status.
								appConfigurationManager.setYunqiYzjTabEnabled(json.optBoolean("status"));
							}else if(type.equals("special_sell_point")){
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									appConfigurationManager.setEbRedDotStartTime(data.optString("start_time"));
									appConfigurationManager.setEbRedDotEndTime(data.optString("end_time"));
								}
							}else if(type.equals("statistic_session_page")){ /*行为统计session页面统计*/
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									// Each element of "list" becomes a BehaviorPageModel. The same
									// list goes to BehaviorController in memory and to
									// welcomeManager for saving.
									JSONArray ja_pages = StringUtils.getJsonArray(data,"list");
									List<BehaviorPageModel> models = new ArrayList<BehaviorPageModel>();
									for(int j=0;j<ja_pages.length();j++){
										JSONObject page_json = ja_pages.getJSONObject(j);
										BehaviorPageModel model = new BehaviorPageModel(page_json);
										models.add(model);

									}
									BehaviorController.getInstance().setPageModels(models);
                                    welcomeManager.saveBehaviorPages(models);
								}
		     				}else if(type.equals("jspatch")){
									//处理网络补丁包
								processJsPatch(BabyApplication.getContext(),json,status);
							}else if(type.equals("show_everyday_baby_title")){
								// The switch is stored even when "data" is absent; the title is
								// updated only when "data" is present.
								appConfigurationManager.setShowEverydayTitle(status);
								if(json.has("data")){
								JSONObject data = json.getJSONObject("data");
								appConfigurationManager.setEverydayBabyTitle(data.optString("title"));
								}
							}else if(type.equals("imageloader")){
								if(json.has("data")){
									JSONObject data = json.getJSONObject("data");
									int sw = data.optInt("switch");
									// The "switch" value, or 0 when it is missing, is passed
									// straight to ImageLoader.
									ImageLoader.getInstance().initConfigure(BabyApplication.getContext(), sw);
								}
		     				}else if (type.equals("user_delete_topic_review")) {
								applyDeleteSettings(BabyApplication.getContext(), json, status);
							}else if(type.equals("modeYq_handover_ymforum")){
                                appConfigurationManager.setModeYqTransformCommunity(status);
                            }else if(type.equals("append_user_agent")){
                                setAppendUserAgent2(status);
                            }else if (type.equals("DisableHttpDNS")) {
								// The flag is inverted: status true means disable, so
								// {"type":"DisableHttpDNS","status":true} calls setOpen(false) and
								// setEnabled(false) on both HTTP DNS layers.
								HttpDnsExController . getInstance (). setOpen (BabyApplication.getContext(), !status);
								HttpDNSInterceptor.getInstance(BabyApplication.getContext()).setEnabled(!status);
							}
						}
					}
				} catch (JSONException e) {
					// The exception is only printed; the task ends without retrying.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理补丁业务逻辑
	 */
	private void processJsPatch(Context mContext,JSONObject job,boolean status){
		// When status is false nothing happens: no patch is applied and none is cleared.
		if (status) {
			try {
				JSONObject jsonObject = job.getJSONObject("data");
				if (jsonObject != null) {
					String patchfile_md5 = jsonObject.optString("md5file");
					String patchfile_path = jsonObject.optString("url");
					String patfile_version = jsonObject.optString("version");
					LogUtils.debug(logTag,"jspatch version:"+patfile_version+"-->download url:"+patchfile_path);
					// A version such as "3" builds a PatchInfo from md5, version, url and the
					// app's current versionName and starts the download. An empty version or "0"
					// clears the installed patch instead.
					if (!StringUtils.isEmpty(patfile_version) && !StringUtils.isEqual(patfile_version, "0")) {
						LogUtils.debug(logTag,"jspatch processApatch");
						PackageInfo packageInfo = PackageUtil.getPackageInfo(mContext);
						String versionName = packageInfo.versionName;
						PatchInfo patchInfo = new PatchInfo(patchfile_md5,patfile_version,patchfile_path,versionName);
						applyPatch(patchInfo);
					} else {
						LogUtils.debug(logTag,"jspatch clean patch");
						PatchApkManager.getInstance().clearPatch(mContext);
					}
				}
			} catch (Exception e) {
				// The broad catch also covers a missing "data" object and failures in the
				// package-info lookup.
				e.printStackTrace();
			}
		}
	};

	private void setAppendUserAgent2(boolean open) {
		// When no WebView config exists yet, the setting is dropped rather than kept for later.
		if (WebViewController.getInstance().getWebViewConfig() != null) {
			WebViewController.getInstance().getWebViewConfig().setAppendUserAgent(open);
		}
	}

	private void applyDeleteSettings(Context context, JSONObject job,
			boolean isEneable) {
		try {
			JSONObject data = job.optJSONObject("data");
			if (data != null) {
				JSONObject topicJson = data.optJSONObject("del_topic");
				if (topicJson != null) {
					boolean isDelTopicEnable = topicJson.optBoolean("status");
					appConfigurationManager.setDelTopicStatus(isDelTopicEnable);
					// getInt throws when "times" is missing or not numeric. Control then jumps to
					// the catch after the topic status was already stored, and del_review is
					// skipped. The review branch uses optInt, which gives 0 instead of throwing.
					int time = topicJson.getInt("times");
					appConfigurationManager.setDelTopicTimes(time);
				}
				JSONObject reviewJson = data.optJSONObject("del_review");
				if (reviewJson != null) {
					boolean delReviewEnable = reviewJson.optBoolean("status");
					appConfigurationManager.setDelReviewStatus(delReviewEnable);
					int time = reviewJson.optInt("times");
					appConfigurationManager.setDelReviewTimes(time);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyPatch(final PatchInfo info) {
		// onExcute downloads the patch with fetchPatch; onFinish then installs whatever is pending
		// and resets PatchApkManager.
		ThreadUtil.runBackgroundNetworkTask(BabyApplication.getContext(), new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				PatchApkManager.getInstance().fetchPatch(BabyApplication.getContext(), info);
				return null;
			}

			@Override
			public void onFinish(Object o) {
				LogUtils.debug(logTag, "jspatch processApatch onFinish");
				PatchApkManager.getInstance(). installPendingPatches (BabyApplication.getContext());
				PatchApkManager.getInstance().reset();
			}
		});
	}

	public void finishPatch() {
		// Applies the same reset that applyPatch does after install, without installing anything.
		PatchApkManager.getInstance().reset();
	}

	public BabyInfoDO getBabyInfo2() {
		// Delegates to welcomeManager with no caching.
		return welcomeManager.getCurrentBabyInfo();
	}
}
