/*
 * Fetches and submits user feedback on background tasks and reports each outcome by posting an
 * event on the default EventBus rather than returning it. Each server response holds an EncryptDO.
 * When its error_code is 0, its data string is parsed with fastjson, after first passing through
 * sendSocketRequest when mode is 1. validateFeedBackInput runs synchronously on the caller's
 * thread, shows a toast for the first rule that fails, and should be checked before postFeedBack.
 * The nested classes are the event payloads subscribers receive.
 */
package com.velmefen.baby.user.controller.my;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.QuestionReportDO;
import com.velmefen.baby.user.data.QuestionReportDO.DataDO;
import com.velmefen.baby.user.manager.my.FeedBackManager;
import com.velmefen.baby.user.manager.my.PushManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class FeedBackController extends BabyUserController {

	@Inject
	AppConfigurationManager appConfigurationManager;
	@Inject
	FeedBackManager feedBackManagerNew;
	@Inject
	PushManager pushManager;

	@Inject
	public FeedBackController() {
	}

	/**
	 * Subscribers get a GetFeedBackEvent whether or not the request works. A null result, a
	 * nonzero error_code or any exception while casting or parsing leaves questionReportDO null,
	 * so the receiver must check it. isScrollDown and needPostRedDot are passed through unchanged.
	 */
	public void fetchFeedBack(final String starttime, final String limit,
			final boolean isScrollDown, final boolean needPostRedDot,
			final boolean isNext) {
		submitTask("get-feedback-new", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = feedBackManagerNew.getFeedbacks(getHttpHelper(),
						starttime, limit, isNext);
				QuestionReportDO questionReportDO = null;
				if (result != null) {
					try {
						// The cast expects the manager to have stored an EncryptDO. A
						// ClassCastException lands in the catch below and leaves questionReportDO
						// null.
						if (result.getResult() != null && ((EncryptDO) result.getResult()).error_code == 0) {
							if (((EncryptDO) result.getResult()).mode == 1) {
								String data = ((EncryptDO) result.getResult()).data;
								// A mode 1 payload is run through the socket decrypt before
								// parsing. Any other mode is parsed as it arrives.
								data = sendSocketRequest(data);
								LogUtils.d("get-feedback-new decrypt result: ",data);
								questionReportDO = JSON.parseObject(data,QuestionReportDO.class);
							} else {
								questionReportDO = JSON
										.parseObject(
												((EncryptDO) result.getResult()).data,
												QuestionReportDO.class);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				EventBus.getDefault().post(new GetFeedBackEvent(questionReportDO, isScrollDown,needPostRedDot));
			}
		});

	}

	/**
	 * Rules are checked in a fixed order and the method returns at the first failure. A type of -1
	 * means none was chosen. A field's format is checked only when that field is non-empty. The
	 * network check comes last, so input errors are reported even when offline.
	 */
	public boolean validateFeedBackInput(final String content,
			final String qq, final String tel, final int type,
			boolean isNeedPhoneAndQQ) {
		if (-1 == type) {
			ToastUtils.showToast(
					BabyApplication.getContext(),
					BabyApplication.getContext().getString(
							R.string.please_select_type));
			return false;
		}
		if (StringToolUtils.isEmpty(content)) {
			ToastUtils.showToastRes(BabyApplication.getContext(),
					R.string.please_enter_content);
			return false;
		} else if (content.length() < 6) {
			ToastUtils.showToastRes(BabyApplication.getContext(),
					R.string.please_enter_more_than_6char);
			return false;
		}
		// When isNeedPhoneAndQQ is true both contacts are required. Otherwise one of the two is
		// enough.
		if (isNeedPhoneAndQQ) {
			if (StringToolUtils.isEmpty(qq) || StringToolUtils.isEmpty(tel)) {
				ToastUtils.showToastRes(BabyApplication.getContext(),
						R.string.please_select_2_contact_way);
				return false;
			}
		} else {
			if (StringToolUtils.isEmpty(qq) && StringToolUtils.isEmpty(tel)) {
				ToastUtils.showToastRes(BabyApplication.getContext(),
						R.string.please_select_contact_way);
				return false;
			}
		}
		if (!StringToolUtils.isEmpty(tel) && !StringUtils.isPhoneNumber(tel)) {
			ToastUtils.showToastRes(BabyApplication.getContext(),
					R.string.phone_number_not_correct);
			return false;
		}
		if (!StringToolUtils.isEmpty(qq) && !StringUtils.isQQNumber(qq)) {
			ToastUtils.showToastRes(BabyApplication.getContext(),
					R.string.qq_not_correct);
			return false;
		}
		if (!NetWorkStatusUtil.isNetworkConnected(BabyApplication.getContext())) {
			ToastUtils.showToastRes(BabyApplication.getContext(),
					R.string.network_error_no_network);
			return false;
		}
		return true;
	}

	/**
	 * 上传反馈
	 * 
	 * @param isNeedPhoneAndQQ
	 *            手机和QQ都需要
	 */
	public void postFeedBack(final String content, final String qq,
			final String tel, final int type, final List<String> images,
			final boolean isNeedPhoneAndQQ) {

		submitTask("post-feedback-new", new HttpRunnable() {
			@Override
			public void run() {

				// success becomes true only after the data has been parsed, so an event with
				// success false always has a null data.
				boolean success = false;
				DataDO data = null;

				HttpResult result = feedBackManagerNew.postFeedback(getHttpHelper(),
						content, qq, tel, type, images, isNeedPhoneAndQQ);
				try {
					if (result != null && result.isSuccess() == true
							&& ((EncryptDO) result.getResult()).error_code == 0) {
						if (((EncryptDO) result.getResult()).mode == 1) {
							String data_str = ((EncryptDO) result.getResult()).data;
							data_str = sendSocketRequest(data_str);
							LogUtils.log("post-feedback-new decrypt result: ",data_str);
							data = JSON.parseObject(data_str, DataDO.class);
						} else {
							data = JSON.parseObject(
									((EncryptDO) result.getResult()).data,
									DataDO.class);
						}
						success = true;
					}
					// This post sits inside the try. If the cast or the parse throws, control
					// jumps to the catch and no PostFeedBackEvent is sent for that attempt.
					EventBus.getDefault().post(new PostFeedBackEvent(success, data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 发送socket解密请求
	 */
	private String sendSocketRequest(String data) {
		// SocketClientManager is initialised again before every decrypt, with the versionCode
		// converted to a string, the versionName and the device type.
		PackageInfo packageInfo = PackageUtil.getPackageInfo(BabyApplication.getContext());
		SocketClientManager.getInstance().init(
				BabyApplication.getContext(),
				packageInfo.versionCode + "",
				packageInfo.versionName,
				BeanManager.getUtilSaver().getTcpDeviceType());
		data = SocketClientManager.getInstance().decrypt(data);
		return data;
	}

	public static class GetFeedBackEvent {
		public QuestionReportDO questionReportDO;
		public boolean isScrollDown;
		public boolean isNeedPostRed;

		/**
		 * The constructor's needPostReplay argument fills the isNeedPostRed field.
		 */
		public GetFeedBackEvent(QuestionReportDO questionReportDO,
				boolean isScrollDown, boolean needPostReplay) {
			this.questionReportDO = questionReportDO;
			this.isScrollDown = isScrollDown;
			this.isNeedPostRed = needPostReplay;
		}
	}

	public static class PostFeedBackEvent {
		public boolean success;
		public DataDO dataDO;

		public PostFeedBackEvent(boolean success, DataDO dataDO) {
			this.success = success;
			this.dataDO = dataDO;
		}
	}
	 
	public static class EnterFeedBackActivityEvent {
	}

	public static class FeedBackPromotionEvent {
		public int type;

		public FeedBackPromotionEvent(int type) {
			this.type = type;
		}
	}
}
