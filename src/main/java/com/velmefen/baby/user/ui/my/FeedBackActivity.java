/*
 * Collects a feedback report (a server-supplied tag, text, QQ, phone and up to three photos) and
 * lists earlier feedback below the form with paging. initViews places the form in a list header,
 * and initListeners loads the first page through FeedBackController. Results come back as
 * GetFeedBackEvent and PostFeedBackEvent objects, handled by the two onEventMainThread methods.
 * The photos and picPaths lists are kept aligned index by index. selectedTag indexes both tags and
 * tagNames, and feedbackList is the same list instance the adapter shows. Submitting validates the
 * inputs, uploads any photos not yet uploaded, and then posts.
 */
package com.velmefen.baby.user.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.FeedBackController;
import com.velmefen.baby.user.data.QuestionReportDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.widget.FeedBackWheelDialog;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * @description 意见反馈
 */
public class FeedBackActivity extends BaseUserActivity implements View.OnClickListener {

	/**
	 * 是否是来自有孕界反馈与建议
	 */
	public static final String YOUZIJIE_FEEDBACK_KEY = "isYouzijieFeedback";

	/**
	 * 最多可上传的图片数量
	 */
	private static final int MAX_PHOTO_COUNT = 3;
	/**
	 * Latest response from any load. It is null until the first event arrives, and refreshTag does
	 * nothing while it is null.
	 */
	private QuestionReportDO report;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records in the file store that the feedback screen is no longer open.
		FileStoreProxy.setValue("FeedbackIsOpen", false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
	
	/**
	 * 设置反馈是来自于有孕界还是我的页面的参数
	 */
	boolean youzijieFeedback;

	/**
	 * Adds no youzijie extra, so parseIntent falls back to false unless the URI parameter says
	 * otherwise. NEW_TASK lets a non-activity context start it.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Same as createIntent, but it starts the screen directly and carries the youzijie flag as an
	 * extra.
	 */
	public static void start(Context context,boolean youzijieFeedback){
		Intent intent = new Intent(context,FeedBackActivity.class);
		intent.putExtra(YOUZIJIE_FEEDBACK_KEY, youzijieFeedback);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 解析参数，是来自于有孕界还是其他地方的反馈
	 * 
	 */
	private void parseIntent() {
		String url = null;
		if(UIInterpreterParam.hasParam(getIntent()) && !StringUtils.isNull(( url = UIInterpreterParam.getValue(UIParam.FROMSTREET, getIntent())))){
			youzijieFeedback = StringUtils.parseBoolean(url);
		}else{
			youzijieFeedback = false;
		}


		youzijieFeedback = youzijieFeedback || getIntent().getBooleanExtra(YOUZIJIE_FEEDBACK_KEY,false);
	}

	private ListView listView;
	private LoadingView loadingView;
	View footerView;
	private RelativeLayout tagsLayout;
	private TextView tagsText;
	private Button submitButton;
	EditText qqEdit;
	EditText phoneEdit;
	EditText contentEdit;
	FeedBackAdapter adapter;

	@Inject
	FeedBackController mFeedBackController;

	@Override
	public void initViews() {
		// Must run first, since every fetch and validation call reads youzijieFeedback.
		parseIntent();
		this.titleBarCommon.setTitle(R.string.title_feedback);
		listView = (ListView) findViewById(R.id.listView);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// The header holds the whole input form, so the form scrolls together with the feedback
		// rows under it.
		View header = this.getLayoutInflater().inflate(R.layout.header_feedback_new_list, null);

		tagsLayout = (RelativeLayout) header.findViewById(R.id.rl_tags);
		tagsText = (TextView) header.findViewById(R.id.tv_tags);
		submitButton = (Button) header.findViewById(R.id.btn_fankui);

		qqEdit = (EditText) header.findViewById(R.id.et_qq);
		phoneEdit = (EditText) header.findViewById(R.id.et_phone);
		contentEdit = (EditText) header.findViewById(R.id.et_content);

		// header
		listView.addHeaderView(header);
		// footerController is a field initializer, so it already exists when initViews runs.
		footerView = footerController.createFooterView(LayoutInflater.from(this));
		listView.addFooterView(footerView);
		setupPhotoViews();
		setupContentEdit();
	}

	@Override
	public void initListeners() {
		// With no photos yet, this shows only the camera slot. Then the first page is requested.
		refreshPhotos();

		loadFeedbacks();
	}

	boolean loadingMore = false;//分页加载的标示,true表示正在分页加载，false表示属于正常浏览状态
	ViewUtilController footerController = ViewUtilController.getInstance();

	final void loadFeedbacks() {
		footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
		// The status code is set on the loading view before the request. onFeedbacksLoaded and
		// onLoadFailed set it again afterwards.
		loadingView.setStatus(111101);
		// First-page request: no cursor, and both boolean flags false. loadMore passes true as the
		// third argument for next pages.
		mFeedBackController.fetchFeedBack("", "", false, false,youzijieFeedback);
	}

	private void loadMore(String created_at) {
		footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
		// Asks for the page after the given created_at timestamp, the cursor taken from the last
		// loaded row.
		mFeedBackController.fetchFeedBack("next", created_at, true, false,youzijieFeedback);
	}

	/**
	 * Copies the current field texts. postFeedBack calls this again, so text edited during a photo
	 * upload is what gets sent.
	 */
	final void collectInputs() {
		content = contentEdit.getText().toString();
		qq = qqEdit.getText().toString();
		phone = phoneEdit.getText().toString();
	}

	@Override
	public void initData() {
		tagsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
					// With no tags loaded yet, it refetches with the fourth flag set. The
					// GetFeedBackEvent handler opens the tag dialog when the event's isNeedPostRed
					// is true.
					if ( tagNames.size() > 0 ) {
						showTagDialog();
					} else {
						mFeedBackController.fetchFeedBack("", "", false, true,youzijieFeedback);
					}
				} else {
					ToastUtils.showToastRes(BabyApplication.getContext(), R.string.network_error_no_network);
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				collectInputs();
				// selectedTag is passed as is and may still be -1 when no tag has been picked.
				if ( mFeedBackController.validateFeedBackInput(content, qq, phone,selectedTag,youzijieFeedback) ) {
					submit();
				}
			}
		});

		//分页加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try{
					// Paging needs at least one loaded row to supply a cursor.
					if(feedbackList.size()==0){
						return;
					}
					int maxItemIndex = adapter.getCount() -1;
					if(scrollState == SCROLL_STATE_IDLE){
						// loadingMore blocks a second request while one is pending.
						// onFeedbacksLoaded clears it.
						if(loadingMore == false && view.getLastVisiblePosition() >= maxItemIndex ){
							loadingMore = true;
							QuestionReportDO.DataDO dataDO = feedbackList.get(maxItemIndex);
							String last_created_at = dataDO.created_at;
							footerController.updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
							// With an empty timestamp the footer shows COMPLETE and loadingMore
							// stays true. Paging then stops until a later load result resets the
							// flag.
							if(!StringUtil.isNull(last_created_at)){
								loadMore(last_created_at);
							}else{
								ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
							}
						}
					}
				}catch(Exception e ){
					e.printStackTrace();
				}	
			}
		});
		loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Tapping the loading view retries the first page.
				loadFeedbacks();
			}
		});
		
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusEdit(contentEdit);
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
		qqEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				focusEdit(qqEdit);		
			}
		});
		phoneEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				focusEdit(phoneEdit);		
			}
		});
		contentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				focusEdit(contentEdit);			
			}
		});
	}
	
	/**
	 * Gives the field focus, hides the keyboard for its window and then toggles the input method,
	 * so the toggle starts from the hidden state.
	 */
	private void focusEdit(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Caps the visible height at five lines and lets longer text scroll inside the field.
	 */
	private void setupContentEdit() {
		contentEdit.setScroller(new Scroller(this));
		contentEdit.setMaxLines(5);

		contentEdit.setVerticalScrollBarEnabled(true);
		contentEdit.setMovementMethod(new ScrollingMovementMethod());
	}

	private FeedBackWheelDialog wheelDialog;

	/**
	 * The wheel starts on the current tag, or on the first one (index 0) when selectedTag is -1.
	 */
	final void showTagDialog() {
		DeviceUtils.hideSoftKeyboard(this);
		OneWheelModel model = new OneWheelModel();
		model.setVisibleCount(10);
		model.setItems(tagNames.toArray(new String[tagNames.size()]));
		model.setSelection(-1 == selectedTag ? 0 : selectedTag);
		// A dialog that is already showing is dismissed and then shown again with fresh listeners.
		// Otherwise a new dialog is built.
		if ( wheelDialog != null && wheelDialog.isShowing() ) {
			wheelDialog.dismiss();
		} else {
			wheelDialog = new FeedBackWheelDialog(FeedBackActivity.this, model);
		}
		wheelDialog.setOnButtonClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The confirmed choice is kept when the dialog closes.
				previousTag = selectedTag;
				tagConfirmed = true;
				wheelDialog.dismiss();
			}
		});
		wheelDialog.setOnWheelSelectListener(new WheelCallBackListener() {

			@Override
			public void onCallBack(Integer... integers) {
				// Each wheel move updates selectedTag immediately and redraws the label in mode 2,
				// before the user confirms.
				selectedTag = integers[0];
				refreshTag(2);
			}
		});

		wheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Without confirmation the earlier choice comes back. For example, previousTag 2,
				// scrolled to 5 and then closed: selectedTag returns to 2. The flag is then
				// cleared so the next dialog starts unconfirmed.
				if ( !tagConfirmed ) {
					selectedTag = previousTag;
				}
				tagConfirmed = false;
				refreshTag(2);
			}
		});
		wheelDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 拍照添加按钮位置。
	 */
	private int[] photoViewIds = { R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3 };

	/**
	 * One view per id, matched by index with photoViewIds.
	 */
	private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];

	private void setupPhotoViews() {

		// Three square slots share the screen width minus six small spaces. For example, 1080 px
		// wide with a 10 px space gives (1080 - 60) / 3 = 340 px per side.
		int width = (DeviceUtils.getScreenWidth(getApplicationContext()) - ((int) getResources().getDimension(R.dimen.space_xs) * 6)) / MAX_PHOTO_COUNT;
		for ( int i = 0; i < photoViews.length; i++ ) {
			photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
				// Software layers are only requested on API 11 and above, where setLayerType
				// exists.
				photoViews[i].setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			photoViews[i].requestLayout();
			photoViews[i].setOnClickListener(this);
		}
	}

	/**
	 * Only the photo slots register the activity as their click listener, so every click here is a
	 * photo click.
	 */
	public void onClick(View v) {

		onPhotoClick(v);
	}

	private void onPhotoClick(View view) {
		try {

			for ( int i = 0; i < photoViewIds.length; i++ ) {
				if ( view.getId() == photoViewIds[i] ) {
					AnalysisClickAgent.onEvent(getApplicationContext(), "fb-tjtp");
					// A slot at index i holds a photo when at least i + 1 photos exist. With two
					// photos, slot 2 fails 2 >= 3 and acts as the add button instead.
					if ( photos.size() >= i + 1 ) {
						int count = photos.size();
						List<PreviewImageModel> imageModels = new ArrayList<PreviewImageModel>();
						for ( int j = 0; j < count; j++ ) {
							PreviewImageModel previewImageModel = new PreviewImageModel();
							previewImageModel.selected = false;
							previewImageModel.url = photos.get(j).Url;
							imageModels.add(previewImageModel);
						}
						LogUtils.log("VelmefenActivity", "进入预览页面：" + imageModels.size());
						// The preview opens on the tapped index and lists all current photos.
						PreviewImageActivity.enterActivity(this, true, false, 0, imageModels, i, new PreviewImageActivity.OnOperationListener() {
							@Override
							public void onDelete(int index) {
								try {
									LogUtils.log("VelmefenActivity", "------->onDelete position:" + index);
									photos.remove(index);
									// Removing the same index from both lists keeps picPaths
									// aligned with photos.
									picPaths.remove(index);
									refreshPhotos();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						choosePhotos();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择图片
	 */
	private void choosePhotos() {
		// Allows at most MAX_PHOTO_COUNT photos and passes the current list to the picker.
		PhotoConfig photoConfig = new PhotoConfig(MAX_PHOTO_COUNT, false, mFeedBackController.getAccountId());
		PhotoActivity.enterActivity(BabyApplication.getContext(), photos, photoConfig, new OnSelectPhotoListener() {

			@Override
			public void onResultSelect(List<PhotoModel> selects) {
				// An empty result leaves the current photos untouched. Otherwise the selection
				// replaces them wholesale.
				if ( selects == null || selects.size() == 0 )
					return;
				photos.clear();
				photos.addAll(selects);
				refreshPhotos();
			}
			
			@Override
			public void onCancel() {
			}

			@Override
			public void onResultSelectCompressPath(List<String> compressPaths) {
				if ( compressPaths == null || compressPaths.size() == 0 )
					return;
				// Compressed path i is written into photo i, so this relies on the paths arriving
				// in the same order as the selection.
				for ( int i = 0; i < compressPaths.size(); i++ ) {
					String compressPath = compressPaths.get(i);
					photos.get(i).UrlThumbnail = compressPath;
					photos.get(i).compressPath = compressPath;
				}
				// picPaths ends up holding exactly the compressed files, and those are what get
				// uploaded and posted.
				picPaths.clear();
				picPaths.addAll(compressPaths);
			}
		});
	}

	/**
	 * 刷新图片
	 */
	final void refreshPhotos() {
		for ( int i = 0; i < photoViews.length; i++ ) {
			// Slots 0 to size-1 show photos, slot size is the add button and later slots are
			// hidden. With one photo: slot 0 shows it, slot 1 adds and slot 2 is gone. With three
			// photos there is no add slot.
			if ( i <= photos.size() && i < MAX_PHOTO_COUNT ) {
				if ( i == photos.size() ) {
					photoViews[i].setVisibility(View.VISIBLE);
					// Clears the bitmap left by a photo that was in this slot before a deletion.
					photoViews[i].setImageBitmap(null);
					if ( photos.size() == 0 ) {
						photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
					} else {
						photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);
					}
				} else {
					photoViews[i].setVisibility(View.VISIBLE);
					// the slot was the add button: its drawable goes, so the picture shows alone
					photoViews[i].setBackgroundResource(0);
					PhotoModel photoModel = photos.get(i);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
					// The local thumbnail is preferred, and the remote Url is used only when no
					// thumbnail is set.
					if ( !StringToolUtils.isNull(photoModel.UrlThumbnail) ) {
						ImageLoader.getInstance().loadImageToViewWithParams(getApplicationContext(), photoViews[i], photos.get(i).UrlThumbnail, imageLoadParams, null);

					} else if ( !StringToolUtils.isNull(photoModel.Url) ) {
						ImageLoader.getInstance().loadImageToViewWithParams(getApplicationContext(), photoViews[i], photos.get(i).Url, imageLoadParams, null);
					} else {
						photoViews[i].setBackgroundDrawable(null);
					}
				}

			} else {
				photoViews[i].setVisibility(View.GONE);
			}
		}
	}
	String content;
	String qq;
	String phone;
	final void submit() {
		// Cancelling the progress dialog clears sending.
		PhoneProgressDialog.show(this, "反馈中", new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				sending = false;
			}
		});
		uploadPicsThenSubmit();
	}

	/**
	 * 正在发布反馈信息
	 */
	boolean sending;

	/**
	 * 上传图片
	 */
	private void uploadPicsThenSubmit() {
		try {
			// While sending is true, a repeat submit only closes the progress dialog it just
			// opened.
			if ( sending ) {
				LogUtils.log("VelmefenActivity", "正在反馈中");
				PhoneProgressDialog.dismiss2(this);
				return;
			}
			if ( picPaths != null && picPaths.size() > 0 ) {
				// The post waits until unUpload is empty. Paths already in uploadedUrls are
				// dropped from it without being uploaded again.
				final List<String> unUpload = new ArrayList<String>();
				unUpload.addAll(picPaths);
				boolean begin = false;
				for ( String path : picPaths ) {
					// For example, picPaths [a, b] with uploadedUrls [a] uploads only b. When b
					// succeeds, unUpload empties and the post goes out.
					if ( uploadedUrls.contains(path) ) {
						unUpload.remove(path);
						continue;
					}
					LogUtils.log("VelmefenActivity", "上传图片 url:" + path);
					begin = true;
					UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
					unUploadPicModel.strFilePathName = path;
					unUploadPicModel.strFileName = StringUtils.getFileName(path);
					ImageUploader.getInstance().upload(unUploadPicModel, null, new ImageUploadListener() {

						@Override
						public void onSuccess(String url) {
							try {
								LogUtils.log("VelmefenActivity", "上传图片成功，url" + url);
								uploadedUrls.add(url);
								// Only a reported url equal to a queued path shrinks unUpload.
								if ( unUpload.contains(url) ) {
									unUpload.remove(url);
									LogUtils.log("VelmefenActivity", "上传图片成功，还剩下：" + unUpload.size());
								}
								if ( unUpload.size() == 0 ) {
									postFeedBack();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProcess(String url, int progress) {
						}

						@Override
						public void onFail(String url, String error, String errorMsg) {
							// A failed upload closes the dialog and shows the server message or a
							// default text. No post is made.
							PhoneProgressDialog.dismiss2(FeedBackActivity.this);
							if ( !TextUtils.isEmpty(errorMsg) ) {
								ToastUtils.showToast(getApplicationContext(), errorMsg);
							} else {
								ToastUtils.showToast(getApplicationContext(), "上传图片失败");
							}
						}
					});
				}
				// Every path was already uploaded, so the post is made straight away.
				if ( !begin ) {
					postFeedBack();
				}
			} else {
				postFeedBack();
			}
		} catch (Exception e) {
			e.printStackTrace();
			PhoneProgressDialog.dismiss2(this);
		}
	}

	/**
	 * The adapter receives this very list, so changes to it appear after notifyDataSetChanged.
	 */
	List<QuestionReportDO.DataDO> feedbackList = new ArrayList<QuestionReportDO.DataDO>();
	List<String> picPaths = new ArrayList<String>();
	List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * Kept across submits and never cleared here, so a retry after a partial failure skips paths
	 * already recorded.
	 */
	List<String> uploadedUrls = new ArrayList<String>();

	final void postFeedBack() {
		collectInputs();
		// selectedTag must be a valid index into tags here. The local compressed paths in picPaths
		// are what gets sent.
		mFeedBackController.postFeedBack(content, qq, phone,tags.get(selectedTag).id,picPaths,youzijieFeedback);
	}

	/**
	 * 显示反馈列表
	 */
	private void showFeedbacks(List<QuestionReportDO.DataDO> pFeedbacks, boolean morePage) {
		ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
		// A first page replaces the rows, while a next page is appended after them.
		if ( !morePage ) {
			feedbackList.clear();
		}
		feedbackList.addAll(pFeedbacks);
		// The adapter is created once, on the first non-empty result, and is reused afterwards.
		if ( adapter == null ) {
			adapter = new FeedBackAdapter(this, feedbackList);
			listView.setAdapter(adapter);
			listView.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 反馈及其标签从服务端载入
	 */
	private List<QuestionReportDO.FtagsDO> tags = new ArrayList<QuestionReportDO.FtagsDO>();
	/**
	 * Names matched by index with tags. They feed the wheel and the tag label.
	 */
	List<String> tagNames = new ArrayList<String>();

	/**
	 * 选择的tag
	 */
	int selectedTag = -1;
	/**
	 * Last confirmed tag, restored when the dialog closes without confirmation.
	 */
	int previousTag = -1;
	/**
	 * 定位刷新tagText的mode
	 */
	private static final int REFRESH_TAG_MODE_LOCATE = 1;
	/**
	 * 手动刷新tagText的mode
	 */
	private static final int REFRESH_TAG_MODE_CUSTOM = 2;

	private void refreshTag(int refreshMode) {

		if ( report == null ) {
			return;
		}
		// Mode 2 with a selection writes the tag name and its tips hint. Mode 1 leaves an existing
		// selection's label alone. No selection resets the prompt and clears the hint.
		if ( selectedTag != -1 && tagNames != null && REFRESH_TAG_MODE_CUSTOM == refreshMode ) {
			tagsText.setText(tagNames.get(selectedTag));
			try {
				contentEdit.setHint(tags.get(selectedTag).tips);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ( selectedTag == -1 ) {
			tagsText.setText(getString(R.string.feedback_choose));
			contentEdit.setHint("");
		}
	}

	/**
	 * Set by the confirm button, then read and cleared by the dismiss listener.
	 */
	boolean tagConfirmed = false;
	/**
	 * Runs on every first-page load, so the QQ and phone fields are overwritten with the server
	 * values.
	 */
	private void fillUserInfo() {
		try {
			if ( report != null ) {
				qqEdit.setText(report.qq);
				phoneEdit.setText(report.telephone);
			}
			refreshTag(REFRESH_TAG_MODE_LOCATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onFeedbacksLoaded(boolean morePage) {
		// Cleared first so that the scroll listener can page again.
		loadingMore = false;
		List<QuestionReportDO.DataDO> feedbacks = report.data;
		if ( feedbacks != null && feedbacks.size() > 0 ) {
			if ( !morePage ) {
				loadingView.setStatus(0);
			}
			showFeedbacks(feedbacks, morePage);
		} else {
			// With no rows at all, the adapter is removed and the list shows only its background.
			if ( feedbackList.size() == 0 ) {
				listView.setAdapter(null);
				listView.setBackgroundResource(R.drawable.bottom_bg);
			}
			if (NetWorkStatusUtil.isConnected(BabyApplication.getContext()) ) {//网络正常
				if ( !morePage ) {
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
				} else {
					// An empty next page means the end of the list has been reached.
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
				}
			} else { //网络断开
				ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.ERROR, "");
			}
			if ( !morePage ) {
				loadingView.setStatus(0);
			}
		}
	}
	/**
	 * 
	 * @param isMorePage 判断是不是分页的错误
	 */
	private void onLoadFailed(boolean isMorePage) {
		// A first-page failure while still online sets the loading view's error status. When
		// offline, it shows a toast and an empty list instead.
		if ( !isMorePage ) {
			if ( NetWorkStatusUtil.isConnected(BabyApplication.getContext()) ) {
				loadingView.setStatus(20200001);
			} else {
				ToastUtils.showToastRes(BabyApplication.getContext(), R.string.network_error_no_network);
				loadingView.setStatus(0);
				listView.setAdapter(null);
				listView.setBackgroundResource(R.drawable.bottom_bg);
				ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
			}
		} else {
			// A failed next page just marks the footer COMPLETE.
			ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
		}
	}

	public void onEventMainThread(FeedBackController.GetFeedBackEvent event) {
		// Replaced on every result, including next pages, so report.data is always the latest
		// page.
		report = event.questionReportDO;
		if ( report != null ) {
			if ( !event.isScrollDown ) {
				// A first page with no tags is handled as a failure, even if it contains feedback
				// rows.
				if ( report.ftags != null && report.ftags.size() > 0 ) {
					// Tags and their names are rebuilt together so their indexes stay matched.
					tags.clear();
					tags.addAll(report.ftags);
					tagNames.clear();
					for ( QuestionReportDO.FtagsDO tag : tags ) {
						tagNames.add(tag.name);
					}
					if ( event.isNeedPostRed ) {
						showTagDialog();
					}
					fillUserInfo();
					onFeedbacksLoaded(false);
				} else {
					onLoadFailed(false);
				}
			} else {
				onFeedbacksLoaded(true);
			}
		} else {
			// A null report is a failure of either the first page or a next page, depending on
			// event.isScrollDown.
			onLoadFailed(event.isScrollDown);
		}
	}

	public void onEventMainThread(FeedBackController.PostFeedBackEvent event) {
		// The progress dialog closes whatever the result. On failure, the inputs and photos are
		// left as they were for a retry.
		PhoneProgressDialog.dismiss2(this);
		if ( event.success ) {
			ToastUtils.showToast(BabyApplication.getContext(), getString(R.string.feedback_success));
			// The new entry goes to the top, because the list is ordered newest first.
			feedbackList.add(0, event.dataDO);
			if ( adapter == null ) {
				adapter = new FeedBackAdapter(this, feedbackList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			contentEdit.setText("");
			try {
				// Restores the current tag's tips as the hint. The catch covers selectedTag values
				// that are not an index into tags.
				contentEdit.setHint(tags.get(selectedTag).tips);
			} catch (Exception e) {
				e.printStackTrace();
			}

			for ( LoaderImageView loaderImageView : photoViews ) {
				loaderImageView.setImageBitmap(null);
			}
			// Clearing both lists and then refreshing leaves only the camera slot. uploadedUrls is
			// kept.
			photos.clear();
			picPaths.clear();
			refreshPhotos();
		}
	}

	public void finish() {
		// Hides the keyboard before the activity closes.
		DeviceUtils.hideSoftKeyboard(this);
		super.finish();
	}

}
