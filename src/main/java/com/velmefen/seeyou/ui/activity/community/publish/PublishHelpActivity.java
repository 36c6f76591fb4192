/*
 * Builds the screen for writing and publishing a community help post made of a title, content, up
 * to three photos, a tag and an optional sync-to-dynamic switch. enterActivity stores a static
 * result callback and passes options as intent extras. readIntent reads those extras and then
 * loads any saved draft, before initViews builds the widgets that the draft values fill. submit
 * validates according to mode, uploads the photo paths not yet uploaded, and runs SendTask once
 * every path is uploaded. On success SendTask notifies listeners, deletes the draft and finishes.
 * The sending, resumed and published flags decide when saveDraft and scheduleAutoSave are allowed
 * to store anything.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityHomeController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.dialog.bottom.BottomMenuDialog;
import com.velmefen.seeyou.ui.dialog.bottom.BottomMenuModel;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.seeyou.util_seeyou.image_preview.PreviewImageActivity;
import com.velmefen.seeyou.util_seeyou.image_preview.PreviewImageListener;
import com.velmefen.seeyou.util_seeyou.image_preview.PreviewImageModel;
import com.velmefen.seeyou.util_seeyou.qiniu.QiniuController;
import com.velmefen.seeyou.util_seeyou.qiniu.QiniuUploadTaskException;
import com.velmefen.seeyou.util_seeyou.qiniu.SingleUploadTaskListener;
import com.velmefen.seeyou.util_seeyou.qiniu.UnUploadPicModel;
import com.velmefen.seeyou.util_seeyou.qiniu.UploadPhotoTaskModel;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 发布话题
 */
@SuppressLint("HandlerLeak")
public class PublishHelpActivity extends BaseActivity implements View.OnClickListener,
		ExtendOperationController.ExtendOperationListener {

	/**
	 * Log tag passed to every Use.log call in this class.
	 */
	private final static String TAG = "PublishHelpActivity";

	/**
	 * Intent extra keys shared by enterActivity, which writes them, and readIntent, which reads
	 * them back.
	 */
	private final static String EXTRA_ID = "id";
	/**
	 * 模式
	 */
	private final static String EXTRA_MODE = "mode";
	private final static String EXTRA_MUST_TAG = "must_tag";
	private final static String EXTRA_LIMIT_COUNT = "limit_count";
	private final static String EXTRA_LIST_MARK = "listmark";
	private final static String EXTRA_MARK_MODEL = "mark_model";
	private final static String EXTRA_IS_OPEN_MOOD = "is_open_mood";
	private final static String EXTRA_IS_OPEN_SHARE = "is_open_share";

	/** 标题的字数控制 */
	private int titleMaxLength = 30;
	/** 内容的字数控制 */
	private int contentMaxLength = 500;
	/** 内容的图片控件Id 包括加号 */
	private final int photoViewIds[] = { R.id.publish_iv1, R.id.publish_iv2,
			R.id.publish_iv3 };
	/** 内容的图片控件 */
	private LoaderImageView photoViews[] = new LoaderImageView[photoViewIds.length];
	/** 被点击的图片索引 */
	private int clickedPhotoIndex = 0;
	/** 专题ID */
	int topicId = 0;
	/** 专题标签 */
	List<BlockMarkModel> markModels = new ArrayList<BlockMarkModel>();
	/** 标签 */
	BlockMarkModel markModel;
	/** 待上传的图片 */
	List<String> picturePaths = new ArrayList<String>();
	/** 已经多选好的图片 */
	List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();
	/** 草稿 */
	private TopicDraftModel draftModel;
	/** 是否必须 带 标签 */
	private boolean mustTag = false;

	/**
	 * Upper bound on visible photo slots, read from EXTRA_LIMIT_COUNT (default 3).
	 * updatePhotoViews shows at most three slots, because photoViews has three entries.
	 */
	private int limitCount = 3;
	/** 是否显示分享开关 */
	private boolean isShowOpenShare = false;
	/** 是否同步到动态 */
	boolean isSyncToDynamic = false;

	/**
	 * Title and content copied from a stored draft by loadDraft. initEditors cuts them to the
	 * maximum lengths and writes them into the editors.
	 */
	private String draftTitle;
	private String draftContent;

	/**
	 * 页面是否在前台
	 */
	private boolean resumed = true;

	/** 是否已发布过 */
	private boolean published = false;

	/**
	 * 打开发布页面
	 */
	public static void enterActivity(Context context, int mode, int id, List<BlockMarkModel> markList,
			boolean mustTag, int limitCount, boolean isOpenMood, boolean isOpenShare,
			IPublishResult result) {
		// The listener is static, so it outlives the instance that set it. onDestroy clears it,
		// which means each launch has to pass its own callback.
		publishResultListener = result;
		Intent intent = new Intent(context, PublishHelpActivity.class);
		// NEW_TASK lets callers start this screen from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MUST_TAG, mustTag);
		intent.putExtra(EXTRA_LIMIT_COUNT, limitCount);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_IS_OPEN_MOOD, isOpenMood);
		intent.putExtra(EXTRA_IS_OPEN_SHARE, isOpenShare);
		// The tag list is only added when it is non-null. Without it, readIntent falls back to an
		// empty list.
		if (markList != null) {
			intent.putExtra(EXTRA_LIST_MARK, (Serializable) markList);
		}
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_community_publish_help;
	}

	/**
	 * A relaunch with new extras rereads them, reloads the draft for the new id and rebuilds the
	 * views, so the previous state is replaced.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent();
		initViews();
		refreshPhotoViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent must run before initViews: initEditors reads draftTitle and draftContent, and
		// initShareSwitch reads isSyncToDynamic, all of which loadDraft sets.
		readIntent();
		initViews();
		refreshPhotoViews();
		// Registers for onOperation broadcasts. onDestroy removes the registration.
		ExtendOperationController.getInstance().addListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		// The order of the steps matters. initBottomBar and initEditors supply emojiButton and
		// contentEdit to initEmojiLayout. initMarkView sets markLayout and markText for
		// applySkin4. initListeners needs rootLayout2, emojiLayout and bottomLayout. An exception
		// skips every later step.
		try {
			rootLayout2 = (ResizeLayout) findViewById(R.id.rootContainer);
			titleCountView = (TextView) findViewById(R.id.tvTitleCount);
			contentCountView = (TextView) findViewById(R.id.tvContentCount);
			initTitleBar();// 标题栏
			initPhotoViews();// 初始化图片
			initShareSwitch();// 初始化分享开关
			initEditors();// 初始化输入框
			initMarkView();// 初始化标签
			initBottomBar();// 初始化底部bar
			initEmojiLayout();// 初始化emoji
			initListeners();//初始化所有监听者
			applySkin4();// 应用皮肤
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LinearLayout bottomLayout;
	ImageButton emojiButton;
	private ImageButton hidePanButton;
	ResizeLayout rootLayout2;

	/**
	 * 初始化底部bar
	 */
	private void initBottomBar() {
		bottomLayout = (LinearLayout) findViewById(R.id.linearBottomContainer);
		// INVISIBLE keeps the bar's layout space, unlike the GONE used when the hide button or a
		// focus change closes it.
		bottomLayout.setVisibility(View.INVISIBLE);

		emojiButton = (ImageButton) findViewById(R.id.ibEmoji);
		hidePanButton = (ImageButton) findViewById(R.id.ibHidePan);

		emojiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing or hiding the panel reaches the bottom bar through the
				// OnEmojiViewShowListener set in initEmojiLayout.
				emojiLayout.toggleEmoji();
			}
		});

		hidePanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiLayout.showEmoji(false);
				bottomLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		// The bar is reset first because onNewIntent calls initTitleBar again on the same title
		// bar.
		getTitleBar().reset();
		getTitleBar().setLeftButtonRes(R.drawable.back_layout)
				.setLeftButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleBack();
					}
				}).setRightTextViewString(R.string.send)
				.setRightTextViewListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
		getTitleBar().setTitle(R.string.publish_help);
	}

	/**
	 * 初始化图片
	 */
	private void initPhotoViews() {
		// Square slot size is the screen width minus four xs gaps, split three ways. For example,
		// with a width of 1080px and space_xs of 10px: (1080 - 40) / 3 = 346px.
		photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources()
				.getDimension(R.dimen.space_xs) * 4) / 3;
		for (int index = 0; index < photoViews.length; index++) {
			photoViews[index] = (LoaderImageView) findViewById(photoViewIds[index]);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoViews[index].getLayoutParams();
			lp.height = photoSize;
			lp.width = photoSize;
			photoViews[index].requestLayout();
		}
		// Each slot routes clicks to onClick, which passes them to onPhotoClick.
		for (int index = 0; index < photoViews.length; index++) {
			photoViews[index] = (LoaderImageView) findViewById(photoViewIds[index]);
			photoViews[index].setOnClickListener(this);
		}
	}
	/** 分割线*/
	private View divider;
	/**
	 * 初始化输入框
	 */
	private void initEditors() {
		titleEdit = (EditText) findViewById(R.id.editTitle);
		contentEdit = (CustomEditText) findViewById(R.id.editContent);
		divider = (View) findViewById(R.id.divider);
		// Mode 1 shows both editors. Mode 2 hides the title and divider and replaces the content
		// hint. Any other mode keeps the layout's own visibility.
		switch (mode) {
		case 1:
			titleEdit.setVisibility(View.VISIBLE);
			contentEdit.setVisibility(View.VISIBLE);
			break;
		case 2:
			divider.setVisibility(View.GONE);
			titleEdit.setVisibility(View.GONE);
			contentEdit.setVisibility(View.VISIBLE);
			contentEdit.setHint("随便说点什么");
			break;
		default:
			break;
		}
		// Every edit re-runs the length check. The check's own setText fires this watcher again,
		// but the cut text then falls inside the limit.
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkTitleLength();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkContentLength();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if (!StringUtil.isEmpty(draftTitle)) {
			// Length is measured with Helper.getHalfWidthLength, but the cut is made by character
			// count at titleMaxLength.
			if (Helper.getHalfWidthLength(draftTitle) > titleMaxLength) {
				draftTitle = draftTitle.substring(0, titleMaxLength);
			}
			titleEdit.setText(draftTitle);
			// setText fires the watcher. The caret is then moved to the end of the restored text.
			titleEdit.setSelection(draftTitle.length());
		}
		if (!StringUtil.isEmpty(draftContent)) {
			if (Helper.getHalfWidthLength(draftContent) > contentMaxLength) {
				draftContent = draftContent.substring(0, contentMaxLength);
			}
			contentEdit.setText(draftContent);
			contentEdit.setSelection(draftContent.length());
		}
	}

	private TextView titleCountView;
	private TextView contentCountView;

	/**
	 * 标题输入监听
	 */
	final void checkTitleLength() {
		String titleTxt = titleEdit.getText().toString();
		// Over the limit: show a toast, cut with StringUtil.cutByLength, and write the cut text
		// back, which sends the watcher into the else branch.
		if (Helper.getHalfWidthLength(titleTxt) > titleMaxLength) {
			Use.showToast(getApplicationContext(), "标题最多30个字哦~");
			String desTxt = StringUtil.cutByLength(titleTxt, titleMaxLength);
			titleEdit.setText(desTxt);
			titleEdit.setSelection(desTxt.length());
		} else {
			// The remaining count is shown only when 5 or fewer units are left. At 27 used, tips
			// is 3 and the count is visible; at 20 used, tips is 10 and it is hidden.
			int tips = titleMaxLength - Helper.getHalfWidthLength(titleTxt);
			titleCountView.setText("  " + tips);
			if (tips <= 5) {
				titleCountView.setVisibility(View.VISIBLE);
			} else {
				titleCountView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 内容输入监听
	 */
	final void checkContentLength() {
		try {
			String contentTxt = contentEdit.getText().toString();
			int len = Helper.getHalfWidthLength(contentTxt);
			if (len > contentMaxLength) {
				Use.showToast(getApplicationContext(), "帖子不能为空或超过500个字哦~");
				String desTxt = StringUtil.cutByLength(contentTxt, contentMaxLength);
				// If the last "[" has no "]" after it, the cut split an emoji tag, so the text is
				// trimmed back to that bracket. For example, "…好[微笑" becomes "…好".
				int poi = desTxt.lastIndexOf("[");
				if (poi != -1) {
					// 去掉被截断的表情
					String str = desTxt.substring(poi, desTxt.length());
					if (!str.contains("]")) {
						desTxt = desTxt.substring(0, poi);
					}
				}

				contentEdit.setText(desTxt);
				contentEdit.setSelection(desTxt.length());
			} else {
				// Same rule as the title, with a threshold of 10 remaining units out of 500.
				int tips = contentMaxLength - len;
				contentCountView.setText("  " + tips);
				if (tips <= 10) {
					contentCountView.setVisibility(View.VISIBLE);
				} else {
					contentCountView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumed must be true before scheduling, because scheduleAutoSave checks it.
		resumed = true;
		scheduleAutoSave();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, saveDraft stores nothing and scheduleAutoSave posts nothing.
		resumed = false;
	}

	/**
	 * 读取上个页面传过来的值
	 */
	private void readIntent() {
		try {
			// Defaults when extras are missing: id 0, mode 1, limit 3, tag not required.
			topicId = getIntent().getIntExtra(EXTRA_ID, 0);
			mode = getIntent().getIntExtra(EXTRA_MODE, 1);
			limitCount = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, 3);
			mustTag = getIntent().getBooleanExtra(EXTRA_MUST_TAG, false);
			Use.log(TAG, "传入ID为：" + topicId);
			markModels = (List<BlockMarkModel>) getIntent()
					.getSerializableExtra(EXTRA_LIST_MARK);
			markModel = (BlockMarkModel) getIntent().getSerializableExtra(
					EXTRA_MARK_MODEL);

            // 过滤掉名称含“全部”的标签
            if(markModels != null && markModels.size() > 0 ){
                // Removal goes through the iterator so the list can change during the walk.
                Iterator<BlockMarkModel> it = markModels.iterator();
                while (it.hasNext()){
                    // This local shadows the markModel field. It is used only for the name filter.
                    BlockMarkModel markModel = it.next();
                    if(markModel.name.contains("全部")){
                        it.remove();
                    }
                }
            }else{
                markModels = new ArrayList<BlockMarkModel>();
                markModel = new BlockMarkModel();
            }
			isShowOpenShare = getIntent().getBooleanExtra(EXTRA_IS_OPEN_SHARE,
					false);
			Use.log(TAG, "isShowOpenShare:" + isShowOpenShare);
			isSyncToDynamic = getIntent().getBooleanExtra(EXTRA_IS_OPEN_MOOD,
					false);
			// Runs last so that a stored draft's tag, sync flag and photos override the extras.
			loadDraft(topicId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回处理：有未保存的内容时询问是否保存草稿
	 */
	final void handleBack() {
		try {
			// A back press first closes an open emoji panel. Only a later back press reaches the
			// draft check.
			if (emojiLayout != null && emojiLayout.isEmojiShowing()) {
				bottomLayout.setVisibility(View.GONE);
				emojiLayout.showEmoji(false);
			} else if (isDraftEmpty()) {
				finish();
			} else {
				// A two-option menu: index 0 saves the draft, any other index deletes it, and both
				// finish.
				List<BottomMenuModel> items = new ArrayList<BottomMenuModel>();
				BottomMenuModel model = new BottomMenuModel();
				model.text = "保存";
				items.add(model);
				model = new BottomMenuModel();
				model.text = "不保存";
				items.add(model);
				BottomMenuDialog dialog = new BottomMenuDialog(this, items);
				dialog.setOnOptionClickListener(new BottomMenuDialog.OnDialogOptionClickCallBack() {

					@Override
					public void onClick(BottomMenuDialog dialog, BottomMenuModel model,
							int pos,boolean isDylogDismiss) {
						try {
							if (pos == 0) {
								// saveDraft still applies its guards. The screen is resumed while
								// the dialog is up, so normally the draft is stored.
								saveDraft(null);
							} else {
								TopicDraftController.getInstance(
										getApplicationContext()).deleteDraft(
										PublishHelpActivity.this, topicId, null);
							}
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							finish();
						}
					}

					@Override
					public void onCancelClick() {
						// Cancelling finishes without saving or deleting, which keeps whatever the
						// auto-save last stored.
						finish();
					}
				});
				dialog.setMenuTitle("先保存，下次继续编辑？");
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}


	/**
	 * 1 means title plus content; 2 means content plus required photos. The value is read from
	 * EXTRA_MODE.
	 */
	int mode = 1;

	/**
	 * 点击发布
	 */
	final void submit() {
		try {
			// The tag check runs before the network check. A tag is missing when none is set or
			// its id is 0 or less.
			if (mustTag && (markModel == null || markModel.id <= 0)) {
				Use.showToast(this, "请选择话题标签！");
				showMarkDialog();
				return;
			}
			if (!NetWorkStatusUtil.isNetworkConnected(PublishHelpActivity.this)) {
				Use.showToast(this, getResources().getString(R.string.network_error_no_network));
				return;
			}
			String title = titleEdit.getText().toString();
			String content = contentEdit.getText().toString();
			// Mode 1 needs a non-empty title with a half-width length from 2 to 30, non-empty
			// content, and a passing publish-interval check. If that check throws, sending goes
			// ahead.
			switch (mode) {
			case 1:
				if (TextUtils.isEmpty(title)) {
					Use.showToast(this, "请输入标题");
					return;
				}
				int titleLen = Helper.getHalfWidthLength(title);
				if (titleLen < 2) {
					Use.showToast(this, " 主题至少需输入2个汉字~");
					return;
				}
				if (titleLen > 30) {
					Use.showToast(this, "标题长度不能超过30个字哦~");
					return;
				}
				if (TextUtils.isEmpty(content)) {
					Use.showToast(this, "您还没有输入任何内容");
					return;
				}
				try {
					if (!CommunityHomeController.getInstance(this).checkPublishInterval(
							this,
							"您刚刚发布了新帖子，先休息一下吧~")) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startSend();
				break;
			case 2:
				// Mode 2 needs content with a half-width length from 1 to 500 and at least one
				// selected photo.
				int contentLen = Helper.getHalfWidthLength(content) ;

                if (contentLen == 0)
                {
                    Use.showToast(this, "请输入内容");
                    return;
                }

				if (contentLen > 500) {
					Use.showToast(this, "内容长度不能超过500个字哦~");
					return;
				}
				if (selectedPhotos == null || selectedPhotos.size() == 0) {
					Use.showToast(this, "至少添加一张图片~");
				} else {
					startSend();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	PhoneProgressDialog progressDialog;
	SendTask sendTask;

	private void startSend() {
		progressDialog = new PhoneProgressDialog();
		// Pressing back on the progress dialog cancels SendTask. Its onCancelled then clears
		// sending.
		progressDialog.showProgress(this, "发布中", new PhoneProgressDialog.OnKeyBackListener() {
			@Override
			public void onKeyBack() {
				if (sendTask != null) {
					sendTask.cancel(true);
				}
			}
		});
		String deviceId = DeviceUtils.getDeviceId(getApplicationContext());
		doSend(deviceId);
		// The analytics event fires only when the tag label differs from the default "求助" set by
		// initMarkView.
		if (!markText.getText().equals("求助")) {
			MobclickAgent.onEvent(this.getApplicationContext(),
					"fb-bqgg");
		}
	}

	private void doSend(final String deviceId) {
		try {
			// A second publish while SendTask is running only dismisses the newly opened dialog.
			if (sending) {
				Use.log(TAG, "正在发布中");
				if (progressDialog != null) {
					progressDialog.dismissProgress();
				}
				return;
			} else {
				// Title and content are captured now, so edits made while photos upload are not
				// sent.
				sendTask = new SendTask(deviceId, titleEdit.getText().toString(),
						contentEdit.getText().toString());
				// With no photos the task runs at once. Otherwise an upload starts for each path
				// missing from uploadedPicUrls, and isNetBreak records that at least one started.
				if (picturePaths != null && picturePaths.size() > 0) {
					boolean isNetBreak = false;
					final List<String> allUrls = new ArrayList<String>();
					// The upload path is done when uploadedPicUrls contains every path of this
					// snapshot. A failed upload ends the attempt and leaves that path to be
					// uploaded again on the next send.
					allUrls.addAll(picturePaths);
					Iterator<String> it = picturePaths.iterator();
					while (it.hasNext()) {
						String url = it.next();
						// uploadedPicUrls is only cleared after a successful publish. On a retry,
						// paths that were already uploaded are skipped and only the rest are
						// uploaded again.
						if (!uploadedPicUrls.contains(url)) {
							Use.log(TAG, "上传图片 url:" + url);
							isNetBreak = true;
							UnUploadPicModel unUploadPic = new UnUploadPicModel();
							unUploadPic.filePath = url;
							unUploadPic.fileName = StringUtil.getFileName(url);
							QiniuController.getInstance(
									this.getApplicationContext())
									.startSingleUploadTask(unUploadPic, false,
											new SingleUploadTaskListener() {

												@Override
												public void onTaskSuccess(
														String filePath,
														String url, String hash) {
													Use.log(TAG, "上传完成 garepath:"
															+ filePath);
													uploadedPicUrls.add(filePath);
													// Fires the task only after the last outstanding
													// upload. For example, with paths A, B and C where A
													// was uploaded earlier, B's success leaves {A,B}
													// incomplete, and C's success completes the set.
													if (uploadedPicUrls.containsAll(allUrls)) {
														// The PENDING check matters because an AsyncTask may
														// be executed only once. The cancelled check
														// respects a back press on the dialog.
														if (sendTask != null && !sendTask.isCancelled()
																&& sendTask.getStatus() == AsyncTask.Status.PENDING) {
															sendTask.execute();
														}
													}
												}

												@Override
												public void onTaskFailed(
														String garepath,
														UploadPhotoTaskModel modell,
														QiniuUploadTaskException ex) {
													Use.log(TAG, "上传失败 garepath:"
															+ garepath);
													// A failure only closes the dialog and shows a
													// toast. The unexecuted task stays, and the next
													// submit builds a new one.
													if (progressDialog != null) {
														progressDialog.dismissProgress();
													}
													Use.showToast(getApplicationContext(), "发布失败");
												}

												@Override
												public void onTaskCancelled(
														UploadPhotoTaskModel model) {

												}

												@Override
												public void onTaskProgress(
														String filePath,
														long i, long l) {
												}
											});
						}
					}
					// No upload started, meaning every path was uploaded by an earlier attempt.
					if (!isNetBreak) {
						if (sendTask != null) {
							sendTask.execute();
						}
					}
				} else {
					if (sendTask != null) {
						sendTask.execute();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while starting uploads closes the dialog so the screen is not left
			// blocked.
			if (progressDialog != null) {
				progressDialog.dismissProgress();
			}
		}
	}

	/** 图片最大size 既宽度也是高度 */
	private int photoSize = 50;

	/** 作用:以显示和隐藏的方式更新所有图片 */
	final void updatePhotoViews() {
		// Slots below the photo count show photos. The slot at index equal to the count shows an
		// add button if it is under limitCount: a camera icon when there are no photos, a plus
		// otherwise. The remaining slots are GONE. With 2 photos and a limit of 3, slots 0 and 1
		// show photos and slot 2 shows the plus; with 3 photos there is no add slot.
		for (int i = 0; i < photoViews.length; i++) {
			if (i <= selectedPhotos.size() && i < limitCount) {
				if (i == selectedPhotos.size()) {
					photoViews[i].setVisibility(View.VISIBLE);
					photoViews[i].setImageBitmap(null);
					if (selectedPhotos.size() == 0) {
						photoViews[i]
								.setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
					} else {
						photoViews[i]
								.setBackgroundResource(R.drawable.apk_all_photo_add_selector);
					}
				} else {
					photoViews[i].setVisibility(View.VISIBLE);
					PhotoModel photo = selectedPhotos.get(i);
					// The thumbnail is preferred, then the full Url. With neither, the background
					// is cleared.
					if (!StringUtil.isEmpty(photo.UrlThumbnail)) {
						ImageLoader.getInstance().displayImage(getApplicationContext(),
								photoViews[i],
								selectedPhotos.get(i).UrlThumbnail, 0, 0, 0, 0, false,
								photoSize, photoSize, null);
					} else if (!StringUtil.isEmpty(photo.Url)) {
						ImageLoader.getInstance().displayImage(getApplicationContext(),
								photoViews[i], selectedPhotos.get(i).Url, 0, 0, 0, 0, false,
								photoSize, photoSize, null);
					} else {
						photoViews[i].setBackgroundDrawable(null);
					}
				}
			} else {
				photoViews[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only delegates to super and ignores exceptions. Photo results arrive through the
			// picker callback instead.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onClick(View v) {
		// Only the photo slots register this activity as their click listener.
		onPhotoClick(v);
	}

	/**
	 * 发布结果回调
	 */
	private static IPublishResult publishResultListener;

	/**
	 * 发布结果回调接口
	 */
	public interface IPublishResult {
		/**
		 * 话题被发布成功时调用
		 *
		 * @param model 话题信息
		 */
		public void onTopicPublished(TopicModel model);

		/**
		 * 评论或回复被发布成功时调用
		 *
		 * @param model 评论信息
		 */
		public void onCommentPublished(TopicCommentModel model);

	}

	@Override
	protected void onDestroy() {
		// Cancels any running publish, clears the static callback, closes the score toast and
		// unregisters from broadcasts.
		super.onDestroy();
		try {
			if (sendTask != null) {
				sendTask.cancel(true);
			}
			publishResultListener = null;
			if (addScoreToast != null && addScoreToast.isShowing()) {
				addScoreToast.dismiss();
			}
			ExtendOperationController.getInstance().removeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AddScoreToast addScoreToast;

	@Override
	public void onOperation(int key, Object data) {
		// Key -702 removes the remembered index from both lists, keeping them index-aligned. An
		// index that is out of range is ignored.
		if (key == -702) {
			try {
				selectedPhotos.remove(clickedPhotoIndex);
				picturePaths.remove(clickedPhotoIndex);
				updatePhotoViews();
			} catch (Exception e) {
			}
		}

		try {
			// Key -111 replaces the tag list only with a non-empty list, then rebuilds the tag
			// view. Keys -1234 and -1235 close the screen.
			if (key == -111) {
				ArrayList<BlockMarkModel> markModels = (ArrayList<BlockMarkModel>) data;
				if (markModels != null && markModels.size() > 0) {
					this.markModels = markModels;
					initMarkView();
				}
			}

			if (key == -1234) {
				finish();
			}

			if (key == -1235) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自动保存草稿
	 */
	Handler autoSaveHandler = new Handler() {
		// Runs the save posted by scheduleAutoSave. saveDraft's guards are checked at this moment,
		// not when the save was posted.
		@Override
		public void handleMessage(Message msg) {
			saveDraft(new TopicDraftController.OnNotifyListener() {
				@Override
				public void onSaveNotify() {
				}
			});
		}

	};

	/**
	 * Wraps updatePhotoViews so a bad slot or list state cannot crash the caller.
	 */
	private void refreshPhotoViews() {
		try {
			updatePhotoViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否正在发布
	 */
	boolean sending = false;

	/**
	 * onPreExecute sets sending, doInBackground calls CommunityHttpHelper.publishTopic, and
	 * onPostExecute reports the result, deletes the draft and finishes.
	 */
	class SendTask extends AsyncTask<Void, Void, Object> {

		private String title;
		private String content;

		private String deviceId = "";

		public SendTask(String deviceId, String title, String content) {
			this.deviceId = deviceId;
			this.title = title;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sending = true;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return sendInBackground(params);
		}

		/**
		 * Modes 1 and 2 make the same call. markId stays 0 when no tag is set. Any other mode, or
		 * an exception, returns null, which onPostExecute treats as a failure.
		 */
		protected Object sendInBackground(Void... params) {
			try {
				int markId = 0;
				String subtitle = title;
				String subcontent = content;

				switch (mode) {
				case 1:
					if (markModel != null) {
						markId = markModel.id;
					}
					// The user type id from BeanManager is passed along to publishTopic.
					int isPredeposit = BeanManager.getInstance().getUserTypeId();
					return new CommunityHttpHelper().publishTopic(PublishHelpActivity.this, deviceId,
							topicId, markId, subtitle, subcontent, isSyncToDynamic,
							picturePaths, isPredeposit, 1);
				case 2:
					if (markModel != null) {
						markId = markModel.id;
					}
					int isPredeposit2 = BeanManager.getInstance().getUserTypeId();
					return new CommunityHttpHelper().publishTopic(PublishHelpActivity.this, deviceId,
							topicId, markId, subtitle, subcontent, isSyncToDynamic, picturePaths,
							isPredeposit2, 1);
				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so sending
			// must be cleared here.
			super.onCancelled();
			sending = false;
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			try {
				HttpResult result = (HttpResult) obj;
				// sending is cleared on any response. published is set only on success, and from
				// then on saveDraft stores nothing.
				sending = false;
				if (result != null && result.isSuccess()) {
					published = true;
					if (progressDialog != null) {
						progressDialog.dismissProgress();
					}

					// The response is parsed for "score". A positive score shows AddScoreToast,
					// given 1000L; zero or a missing score shows the plain success toast.
					JSONObject jo = new JSONObject(result.response);
					int score = StringUtil.getJsonInt(jo, "score");
					if (score > 0) {

						addScoreToast = new AddScoreToast(PublishHelpActivity.this,
								score, new Handler(), 1000L);
						addScoreToast.show();

					} else {
						Use.showToast(getApplicationContext(), "发布成功");
					}

					// Cleared so that a later publish uploads its photos afresh.
					uploadedPicUrls.clear();
					CommunityHomeController.getInstance(
							getApplicationContext()).notifyTopicPublished();
					if (publishResultListener != null) {
						// Listeners receive a new, empty TopicModel rather than the server's
						// topic.
						TopicModel model = new TopicModel();
						publishResultListener.onTopicPublished(model);
					}

					// Notifies every registered listener with key -891. Key -214 is sent only when
					// sync is on.
					ExtendOperationController.getInstance().dispatchOperation(-891, "");

					if (isSyncToDynamic) {
						ExtendOperationController.getInstance().dispatchOperation(-214, "");
					}

					/** 成功了删除草稿 */
					Use.log(TAG, "publish handleAutoSaveDraft delete sucess");
					TopicDraftController.getInstance(getApplicationContext())
							.deleteDraft(PublishHelpActivity.this, topicId, null);
					// Finishing is delayed by one second after the draft is deleted.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}

					}, 1000);

				} else {
					if (progressDialog != null) {
						progressDialog.dismissProgress();
					}
					// Shows the server's error message if present, otherwise the generic failure
					// text.
					String errorMessage = "";
					if (result != null) {
						errorMessage = result.getErrorMsg();
					}
					if (!StringUtil.isEmpty(errorMessage)) {
						Use.showToast(getApplicationContext(), errorMessage);
					} else {
						Use.showToast(getApplicationContext(), "发布失败");
					}
					if (progressDialog != null) {
						progressDialog.dismissProgress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismissProgress();
				}
			}
		}
	}

	/**
	 * 内部相关函数 用于发帖选择图片
	 */
	private void pickPhotos() {
		// Opens the picker with the current selection and a fixed maximum of 3. The callback
		// rebuilds picturePaths from each photo's Url so both lists stay index-aligned.
		PhotoActivity.enterActivity(getApplicationContext(), selectedPhotos, 3, false,
				new PhotoActivity.OnSelectedPhotoListener() {

					@Override
					public void onPhotoSelect(PhotoModel photoModel) {

					}

					@Override
					public void onPhotoListSelet(List<PhotoModel> photoList) {
						selectedPhotos = photoList;
						picturePaths.clear();
						for (PhotoModel p : selectedPhotos) {
							picturePaths.add(p.Url);
						}
						refreshPhotoViews();
					}
				});
	}

	/** 事件处理，如果点击了图片 控件 */
	private void onPhotoClick(View v) {
		try {
			for (int i = 0; i < photoViewIds.length; i++) {
				if (v.getId() == photoViewIds[i]) {
					MobclickAgent.onEvent(this.getApplicationContext(),
							"wtfb-tjtp");
					// A slot that holds a photo opens the preview of all photos at that index and
					// remembers the index for a later -702 removal. The add slot opens the picker.
					if (selectedPhotos.size() >= i + 1) {
						clickedPhotoIndex = i;
						int imgCound = selectedPhotos.size();
						List<PreviewImageModel> imgUrls = new ArrayList<PreviewImageModel>();
						for (int index = 0; index < imgCound; index++) {
							PreviewImageModel previewImg = new PreviewImageModel();
							previewImg.showOriginal = false;
							previewImg.url = selectedPhotos.get(index).Url;
							imgUrls.add(previewImg);
						}
						Use.log(TAG, "进入预览页面：" + imgUrls.size());
						PreviewImageActivity.enterActivity(PublishHelpActivity.this, true, false,
								0, imgUrls, i, new PreviewImageListener() {
									@Override
									public void onShowOriginImage(int order) {

									}
								});
					} else {
						pickPhotos();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	private LinearLayout markLayout;
	TextView markText;

	private void initMarkView() {
		markLayout = (LinearLayout) findViewById(R.id.linearMark);
		markText = (TextView) findViewById(R.id.tvMark);
		// With no tag chosen, the label shows "求助", which startSend compares against.
		if (markModel != null) {
			markText.setText(markModel.name);
		} else {
			markText.setText("求助");
		}

		markLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMarkDialog();
			}

		});
	}

	private boolean containsQuestion(String keyword) {
		// Matches question words or a full- or half-width question mark anywhere in the text. For
		// example, "宝宝多久喝奶" matches on "多久".
		String pattern = "怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?";
		boolean isMatch = Pattern.compile(pattern).matcher(keyword).find();
		return isMatch;
	}

	/** 选中的标签弹出框类对象 */
	private MarkDialog markDialog;

	final void showMarkDialog() {
		// With no tag chosen, every entry is cleared. The first entry is then marked selected
		// whenever the list is non-empty.
		if (markModel == null || markModel.id == 0) {
			for (BlockMarkModel blockMarkModel : markModels) {
				blockMarkModel.isSelect = false;
			}
		}
		if (markModels.size() != 0) {
			markModels.get(0).isSelect = true;
		}
		String hint = "";
		// A question-like title picks help_ask_tips for user type "2" and help_title_tips for
		// other types. Any other title gets please_choose_help_tag.
		if (Helper.containsQuestion(titleEdit.getText().toString())) {
			if (BeanManager.getInstance().getUserType().equals("2")) {
				hint = getResources().getString(R.string.help_ask_tips);
			} else {
				hint = getResources().getString(R.string.help_title_tips);
			}
		} else {
			hint = getResources().getString(R.string.please_choose_help_tag);
		}
		// OK stores the chosen tag and its label. Create opens MyCreateMarkActivity with the type
		// id, and new tags can come back through key -111.
		markDialog = new MarkDialog(PublishHelpActivity.this, markModels, hint) {
			@Override
			public void onClickOk(BlockMarkModel model) {
				markText.setText(model.name);
				markModel = model;
				markDialog.dismiss();
			}

			@Override
			public void onClickCreate(int typeId) {
				Intent i = new Intent(PublishHelpActivity.this,
						MyCreateMarkActivity.class);
				MyCreateMarkActivity.putTypeId(i, typeId);
				startActivity(i);
			}
		};
		markDialog.show();
	}

	private void initShareSwitch() {
		shareLayout = (LinearLayout) findViewById(R.id.linearShare);
		shareSwitch = (SwitchNewButton) findViewById(R.id.btnSwitchShare);
		// The switch is offered only to user type "0" when the extra asked for it. Otherwise it is
		// hidden and sync is forced off, overriding both the draft and the extra.
		if (!BeanManager.getInstance().getUserType().equals("0")) {
			isShowOpenShare = false;
		}
		if (isShowOpenShare) {
			shareLayout.setVisibility(View.VISIBLE);
			if (isSyncToDynamic) {
				// Sets the state without firing the listener, so no toast appears on setup.
				shareSwitch.setCheckWithoutNotify(true);
			} else {
				shareSwitch.setCheckWithoutNotify(false);
			}
			shareSwitch.setOnCheckListener(new SwitchNewButton.SwitchListener() {

				@Override
				public void isChecked(SwitchNewButton switchButton, boolean b) {
					if (b) {
						Use.showToast(getApplicationContext(), "同时发布到提醒动态");
					} else {
						Use.showToast(getApplicationContext(), "不发布到提醒动态");
					}
					// The switch writes isSyncToDynamic, which both SendTask and saveDraft read.
					isSyncToDynamic = b;
				}
			});

		} else {
			shareLayout.setVisibility(View.GONE);
			isSyncToDynamic = false;
		}
	}

	private LinearLayout shareLayout;
	private SwitchNewButton shareSwitch;
	/**
	 * 标题
	 */
	EditText titleEdit;
	/**
	 * 内容
	 */
	private CustomEditText contentEdit;
	/** 表情界面 */
	EmojiLayout emojiLayout;

	@SuppressLint("ResourceAsColor")
	private void applySkin4() {
		// Needs markLayout, markText, hidePanButton and both editors, which the earlier init steps
		// set.
		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				(View) findViewById(R.id.llContentContainer),
				R.drawable.apk_all_white);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				(View) findViewById(R.id.rlBottomOperate),
				R.drawable.apk_all_white);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), markLayout,
				R.drawable.apk_all_spread_kuang_top_selector);

		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				(View) findViewById(R.id.divider), R.drawable.apk_all_lineone);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				(View) findViewById(R.id.dividerTwo), R.drawable.apk_all_lineone);
		SkinEngine.getInstance().setTextColor(getApplicationContext(),
				(TextView) findViewById(R.id.tvMarkTitle),
				R.color.xiyou_black);
		SkinEngine.getInstance().setTextColor(getApplicationContext(),
				(TextView) findViewById(R.id.tvShareTitle),
				R.color.xiyou_black);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), titleEdit,
				R.color.xiyou_black);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), contentEdit,
				R.color.xiyou_black);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), titleEdit,
				R.color.xiyou_black);
		titleEdit.setHintTextColor(SkinEngine.getInstance()
				.getColor(getApplicationContext(), R.color.xiyou_hint));
		contentEdit.setHintTextColor(SkinEngine.getInstance()
				.getColor(getApplicationContext(), R.color.xiyou_hint));

		SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) hidePanButton,
				R.drawable.sent_keyboard_goup);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), markText,
				R.color.xiyou_red);
		SkinEngine.getInstance().setTextColorSelector(getApplicationContext(),getTitleBar().getRightTextView(),R.color.selector_publish_text_color);
	}

	/**
	 * 已经上传成功的图片地址
	 */
	List<String> uploadedPicUrls = new ArrayList<String>();

	/**
	 * 初始化Emoji表情
	 */
	private void initEmojiLayout() {
		try {
			// The panel inserts emoji into contentEdit, and its show state drives the bottom bar.
			emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
			emojiLayout.setIbEmojiKeyboard(emojiButton);
			emojiLayout.setEtContent(contentEdit);
			emojiLayout.setActivity(this);
			emojiLayout
					.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {
						@Override
						public void onShow(boolean isShow) {
							if (isShow) {
                                bottomLayout.setVisibility(View.VISIBLE);
							} else {
								bottomLayout.setVisibility(View.GONE);
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化所有的监听
	 */
	private void initListeners() {
		// Keyboard changes may arrive off the UI thread, so the UI work is posted with
		// runOnUiThread. The bar is shown with the keyboard and becomes INVISIBLE, with the emoji
		// panel closed, when the keyboard hides.
		rootLayout2.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {

			@Override
			public void onKeyboardDisplay(final boolean isShow) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= 8) {
							if (isShow) {
								bottomLayout.setVisibility(View.VISIBLE);
							} else {
								emojiLayout.showEmoji(false);
								bottomLayout.setVisibility(View.INVISIBLE);
							}
						} else {
							emojiLayout.showEmoji(false);
						}
					}
				});
			}
		});

		// Gaining focus brings up the keyboard. Any focus change closes the emoji panel and the
		// bar.
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emojiLayout.showKeyboard();
				}
				emojiLayout.showEmoji(false);
				bottomLayout.setVisibility(View.GONE);
			}
		});

		// The emoji panel is bound only to contentEdit, so it is closed when the title is focused.
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                emojiLayout.showEmoji(false);
                bottomLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载草稿
	 *
	 * @param markId 专题ID
	 */
	private void loadDraft(int markId) {
		// The argument is topicId. A draft is applied only when its blockId is above 0. It
		// replaces the tag, texts, sync flag and both photo lists, then marks the matching tag in
		// markModels as selected.
		draftModel = TopicDraftController.getInstance(getApplicationContext())
				.getDraft(this, markId);
		if (draftModel != null && draftModel.blockId > 0) {
			markModel = draftModel.defaultMarkModel;
			draftTitle = draftModel.title;
			draftContent = draftModel.content;
			isSyncToDynamic = draftModel.isSyncToDynamic;
			picturePaths = draftModel.pictureFilePaths;
			selectedPhotos = draftModel.listPhotoSelected;
			if (markModels != null && markModels.size() > 0 && markModel != null) {
				for (BlockMarkModel tempMark : markModels) {
					if (tempMark.id == markModel.id) {
						tempMark.isSelect = true;
						break;
					}
				}
			}

		}
	}

	/**
	 * 草稿是否为空
	 */
	private boolean isDraftEmpty() {
		try {
			// Empty only when there is no stored draft (or it reports isNull), both editors are
			// empty, no tag has an id above 0 and no photo is selected. An exception returns
			// false, so the save prompt is shown.
			draftModel = TopicDraftController.getInstance(getApplicationContext())
					.getDraft(this, topicId);
			if ((draftModel == null || draftModel.isNull())
					&& StringUtil.isEmpty(titleEdit.getText().toString())
					&& StringUtil.isEmpty(contentEdit.getText().toString())
					&& (markModel == null || markModel.id <= 0)
					&& selectedPhotos.size() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void saveDraft(TopicDraftController.OnNotifyListener listener) {
		// The model is always built from the current state. It is stored only when the screen is
		// not finishing, not sending, resumed, and nothing has been published yet.
		TopicDraftModel draftModel = new TopicDraftModel();
		draftModel.blockId = topicId;
		draftModel.isSyncToDynamic = isSyncToDynamic;
		draftModel.defaultMarkModel = markModel;
		draftModel.listPhotoSelected = selectedPhotos;
		draftModel.pictureFilePaths = picturePaths;
		draftModel.title = titleEdit.getText().toString();
		draftModel.content = contentEdit.getText().toString();
		if (!isFinishing() && !sending && resumed && !published) {
			TopicDraftController.getInstance(getApplicationContext()).saveDraft(
					this, draftModel);
		}
	}

	final void scheduleAutoSave() {
		Use.log(TAG, "publish handleAutoSaveDraft");
		// Each resume posts one save, 10 seconds later, through autoSaveHandler. It does not
		// repeat until the next onResume.
		if (!isFinishing() && autoSaveHandler != null && !sending && resumed) {
			autoSaveHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					autoSaveHandler.sendEmptyMessage(0);
				}
			}, 10000L);
		}
	}
}
