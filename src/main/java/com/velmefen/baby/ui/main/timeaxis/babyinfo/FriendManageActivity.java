/*
 * Shows one family member linked to the baby and lets the user change that member's relationship,
 * photo permission or link. Callers either pass a ready identity and list through start, or pass
 * only an id through startWithId or buildIntent. With only an id, the data is requested from
 * FriendInviteController and filled in later by the two onEventMainThread handlers, which both end
 * in refreshView. A permission change is kept in friendModel.power and sent only on back press,
 * and only if it differs from originalPower. Deleting sends a type 3 request and finishes the
 * screen when the type 3 success event comes back.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.event.FriendManageEven;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class FriendManageActivity extends BabyActivity {
	
	private final String TAG = "FriendManageActivity";
	
	@Inject FriendInviteController friendInviteController;

	private LoaderImageView avatarView;
	private TextView nameView, browseCountView;

	private RelativeLayout identityLayout;
	private TextView identityView;

	private RelativeLayout permissionLayout;
	TextView permissionView;

	private RelativeLayout deleteLayout;

	/**
	 * The identity being managed; it is replaced by the model carried in a matching controller
	 * event.
	 */
	IdentityDO friendModel;
	/**
	 * The baby's identities, used to build the list for the relationship picker; the
	 * identityTypeFirst event refills it in place.
	 */
	ArrayList<IdentityDO> friendList;
	/**
	 * Power as it stood at the last refreshView, so savePermissionChange can tell whether the
	 * dialog changed it.
	 */
	private int originalPower;
	/**
	 * Identity id from the intent; 0 means none was passed, and loadData then renders the passed
	 * model directly.
	 */
	private int identityId;
	/**
	 * Null arguments are left out of the bundle, so loadArguments reads null for them;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
	 */
	public static void start(Context context, IdentityDO friendModel, ArrayList<IdentityDO> friendList) {
		Intent intent = new Intent();
		intent.setClass(context, FriendManageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if (friendModel != null) {
			bundle.putSerializable("friendInviteModel", friendModel);
		}
		if (friendList != null) {
			bundle.putSerializable("friendInviteList", friendList);
		}
		intent.putExtra("bundel", bundle);
		context.startActivity(intent);
	}
	
	/**
	 * An id of 0 is not stored, so loadArguments reads the default 0 and the screen shows the data
	 * passed through start, or nothing if none was passed.
	 */
	public static void startWithId(Context context, int identity_id) {
		Intent intent = new Intent();
		intent.setClass(context, FriendManageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if (identity_id != 0) {
			bundle.putSerializable("identity_id", identity_id);
		}
		intent.putExtra("bundel", bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Builds the same intent as startWithId but returns it to the caller instead of starting it.
	 */
	public static Intent buildIntent(Context context, int identity_id) {
		Intent intent = new Intent();
		intent.setClass(context, FriendManageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if (identity_id != 0) {
			bundle.putInt("identity_id", identity_id);
		}
		intent.putExtra("bundel", bundle);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_friend_manage);
		// Arguments must be read before loadData and views found before it, because loadData can
		// call refreshView straight away.
		loadArguments();
		initViews();
		loadData();
		bindClickListeners();
	}

	/**
	 * Load parameters
	 */
	@SuppressWarnings("unchecked")
	private void loadArguments() {
		// Reads the "bundel" key that all three launchers write; absent entries come back as null
		// or 0.
		if (this.getIntent().getBundleExtra("bundel") != null) {
			friendModel = (IdentityDO) this.getIntent().getBundleExtra("bundel")
					.getSerializable("friendInviteModel");
			friendList = (ArrayList<IdentityDO>) this.getIntent()
					.getBundleExtra("bundel").getSerializable("friendInviteList");
			identityId = this.getIntent()
					.getBundleExtra("bundel").getInt("identity_id");
		}
	}

	/**
	 * Initialize views references;
	 */
	private void initViews() {

		avatarView = (LoaderImageView) findViewById(R.id.ivAvatar);
		nameView = (TextView) findViewById(R.id.tvName);
		browseCountView = (TextView) findViewById(R.id.browse_count);

		identityLayout = (RelativeLayout) findViewById(R.id.rl_identity);
		identityView = (TextView) findViewById(R.id.tv_identity);

		permissionLayout = (RelativeLayout) findViewById(R.id.rl_permission);
		permissionView = (TextView) findViewById(R.id.tv_permission);

		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
		
		titleBarCommon.getTitle().setText(getResources().getString(R.string.family_management));

	
	}

	/**
	 * Load data
	 */
	private void loadData() {
		if (identityId != 0) {
			// Requests this identity and, when no list was passed, creates an empty list for the
			// event handler to fill and requests the full list using id 0.
			friendInviteController.requestFriendInvite(identityId, FriendInviteActivity.identityTypeSecond);
			if (friendList == null) {
				friendList = new ArrayList<IdentityDO>();
				friendInviteController.requestFriendInvite(0, FriendInviteActivity.identityTypeFirst);
			}
		} else {
			refreshView();
		}
	}
	
	/**
	 * Does nothing while friendModel is null, e.g. before the requested identity arrives.
	 */
	private void refreshView() {
		if (friendModel != null) {
			loadAvatar(friendModel, avatarView);
			nameView.setText(friendModel.identity_name);
			browseCountView.setText("浏览" + friendModel.view_times + "次");

			identityView.setText(friendModel.identity_name);

			originalPower = friendModel.power;
			// Power 2 shows the upload label; 1 and any other value, such as 0, show the browse
			// label.
			if(friendModel.power == 1){
				permissionView.setText("浏览照片");
			}else if(friendModel.power == 2){
				permissionView.setText("上传照片");
			}else{
				permissionView.setText("浏览照片");
			}
		}

	}
	
	/**
	 * Bind OnClickListeners to views;
	 */
	private void bindClickListeners() {
		identityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until both list and model are present, and for identity id -1.
				if (friendList == null || friendModel == null || friendModel.getIdentity_id() == -1) {
					return;
				}
				ArrayList<IdentityDO> identityList = new ArrayList<IdentityDO>();
				identityList.addAll(friendList);
				// identityList holds the same objects as friendList, so markIdentityUnbound clears
				// is_bind in both; if no entry has the model's id, the model itself is cleared and
				// appended, e.g. list ids {0,1} and model id 3 give {0,1,3}.
				if (!markIdentityUnbound(friendModel)){
					friendModel.is_bind = 0;
					identityList.add(friendModel);
				}
				BabyTimeJumpDispatcher.getInstance().jumpToIdentity(FriendManageActivity.this, identityList, friendModel);
			}
		});
		
		permissionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (friendModel == null) {
					return;
				}
				showPermissionDialog();
			}
		});
		
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm();
			}
		});

		titleBarCommon.getIvLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	void showDeleteConfirm() {
		// The message names the baby's nickname; OK deletes and closes, and Cancel does nothing
		// more.
		final BabyXiuAlertDialog dialog = new BabyXiuAlertDialog(FriendManageActivity.this, "提示",
				"删除亲友," + "该亲友将和"
						+ friendInviteController.getBabyNickname() + "断开联系," + "无法访问宝宝相册！");

		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				deleteFriend();
				dialog.cancel();
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	/**
	 * The chosen power changes only the label and friendModel.power here; the server is told later
	 * by savePermissionChange.
	 */
	void showPermissionDialog() {
		FriendPermissionDialog dialog = new FriendPermissionDialog(this, friendModel.power);
		dialog.setOnDialogClickListener(new FriendPermissionDialog.OnDialogClickListener() {
			@Override
			public void onPowerChosen(int power) {
			
				if(power == 1){
					permissionView.setText("浏览照片");
				}else if(power == 2){
					permissionView.setText("上传照片");
				}
				friendModel.power = power;
			}
		});
		dialog.show();
	}
	

	/**
	 * Unbound models (is_bind not 1) leave the avatar untouched; identity ids 0–5 get their own
	 * placeholder and any other id the generic one.
	 */
	private void loadAvatar(IdentityDO model, LoaderImageView avatarView) {
		if (model == null || model.is_bind != 1) {
			return;
		}
		int defaultResourceId;
		if (model.identity_id == 0) {
			// 妈妈
			defaultResourceId = R.drawable.apk_invitation_mother;
		} else if (model.identity_id == 1) {
			// 爸爸
			defaultResourceId = R.drawable.apk_invited_father;
		} else if (model.identity_id == 2) {
			// 奶奶
			defaultResourceId = R.drawable.apk_invited_grandmother;
		} else if (model.identity_id == 3) {
			// 姥爷
			defaultResourceId = R.drawable.apk_invited_grandfather;
		} else if (model.identity_id == 4) {
			// 爷爷
			defaultResourceId = R.drawable.apk_invited_grandpa;
		} else if (model.identity_id == 5) {
			// 姥姥
			defaultResourceId = R.drawable.apk_invited_grandma;
		} else {
			defaultResourceId = R.drawable.apk_invited_other;
		}
		if (model.identity_avatar != null && !model.identity_avatar.equals("")) {
			ImageLoadParams params = new ImageLoadParams();
			params.failholder = defaultResourceId;
			params.defaultholder = defaultResourceId;
			params.round = true;
			ImageLoader.getInstance().loadImageToViewWithParams(this,
					avatarView, model.identity_avatar, params, null);
		} else {
			// Every branch makes the same call; the empty URL turns into "fail" in loadImage, so
			// the placeholder is shown.
			if (model.identity_id == 0) {
				// 妈妈
				loadImage(avatarView, "", defaultResourceId);
			} else if (model.identity_id == 1) {
				// 爸爸
				loadImage(avatarView, "", defaultResourceId);
			} else if (model.identity_id == 2) {
				// 奶奶
				loadImage(avatarView, "", defaultResourceId);
			} else if (model.identity_id == 3) {
				// 姥爷
				loadImage(avatarView, "", defaultResourceId);
			} else if (model.identity_id == 4) {
				// 爷爷
				loadImage(avatarView, "", defaultResourceId);
			} else if (model.identity_id == 5) {
				// 姥姥
				loadImage(avatarView, "", defaultResourceId);
			}else{
				loadImage(avatarView, "", defaultResourceId);
			}
		}
	}
	/**
	 * Loads a round image 36 dp square, e.g. density 2 gives 72 px; a null or empty URL is
	 * replaced by "fail".
	 */
	public void loadImage(LoaderImageView imageView, String url,
			int defaultResource) {
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		imageLoadParams.failholder =  defaultResource;
		imageLoadParams.defaultholder = defaultResource;
		imageLoadParams.width = imageLoadParams.height = ((int) (DeviceUtils.getDensity(this) * 36f));
		imageLoadParams.round = true;
		String imageUrl = url == null ? "fail" : (url.equals("") ? "fail" : url);
		ImageLoader.getInstance().loadImageToViewWithParams(this, imageView, imageUrl, imageLoadParams, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The save runs after the base back handling, so the request is sent while the screen is
		// closing.
		savePermissionChange();
	}
	
	/**
	 * Sends a type 2 request carrying only baby_sn, identity_id and the new power, and only when
	 * power changed since the last refreshView.
	 */
	void savePermissionChange(){
		if(friendModel != null && originalPower != friendModel.power ){
			IdentityDO copy = new IdentityDO();
			copy.baby_sn = friendModel.baby_sn;
			copy.identity_id = friendModel.identity_id;
			copy.power = friendModel.power;
			copy.type = 2;
			friendInviteController.alterFriendPermission(copy);
		}
	}
	
	/**
	 * With no network only a toast is shown; the progress dialog shown here is dismissed by the
	 * type 3 success event.
	 */
	void deleteFriend() {
		if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
			ToastUtils.showResource(this, R.string.network_broken);
			return;
		} else if (friendModel != null) {
			PhoneProgressDialog.show(this, getResources().getString(R.string.friend_delete_loading), null);
			IdentityDO copy = new IdentityDO();
			copy.baby_sn = friendModel.baby_sn;
			copy.identity_id = friendModel.identity_id;
			copy.type = 3;
			friendInviteController.alterFriendPermission(copy);
		}
	}

	/**
	 * Returns true if any entry shares the identity's id, and clears is_bind on every matching
	 * entry, not just the first.
	 */
	boolean markIdentityUnbound(IdentityDO identity){
		boolean hasIdentityBound = false;
		if (friendList != null && identity != null) {
			for (int i = 0; i < friendList.size(); i++) {
				if(identity.identity_id == friendList.get(i).getIdentity_id()){
					hasIdentityBound = true;
					friendList.get(i).is_bind = 0;
				}
			}
		}
		return hasIdentityBound;
	}

	
	/**
	 * Success of type 3 closes the screen; success of type 5 updates the model only when its id
	 * matches the current one; any failure shows the event message or a generic failure text.
	 */
	public void onEventMainThread(FriendManageEven event) {
		if (event.success) {
			if (event.type == 3) { // 删除身份
				PhoneProgressDialog.dismiss2(this);
				this.finish();
			} else if(event.type == 5 && event.identity != null && event.identityId == friendModel.identity_id){
				this.friendModel = event.identity;
				refreshView();
			}
		} else {
			if(event.message != null){
				ToastUtils.show(this, event.message);
			}else{
				ToastUtils.show(this, "失败");
			}
		}
	}
	
	public void onEventMainThread(FriendInviteController.FriendInviteEven event) {
		// Events with no identity_data are ignored; identityTypeFirst replaces the list contents
		// and identityTypeSecond takes the first identity as the model.
		if (event.model != null && event.model.identity_data != null
				&& event.model.identity_data.size() > 0) {
			if (event.type == FriendInviteActivity.identityTypeFirst) {
				friendList.clear();
				friendList.addAll(event.identities);
			} else if (event.type == FriendInviteActivity.identityTypeSecond) {
				friendModel = event.model.identity_data.get(0);
				refreshView();
			}
		} 
	}
}
