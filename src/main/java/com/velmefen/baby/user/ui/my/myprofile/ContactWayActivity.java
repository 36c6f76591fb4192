/*
 * Edits the user's shipping contact: receiver name, detailed address, postcode, phone and a
 * province/city/zone region. The form starts from the AccountDO held by the controller, and the
 * account's region ids are turned into a display label. Controller events then fill the region
 * lists, reload the account, or report the result of a save. Choosing a region in the dialog
 * writes the ids into the account right away, while the text fields reach the account only after a
 * successful save. Both back paths compare the form with the account and the stored label, and ask
 * before discarding changes.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.my.ContactWayController;
import com.velmefen.baby.user.data.AddressDO;
import com.velmefen.baby.user.data.ReceiverInfoDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.widget.AddressDialog;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

import javax.inject.Inject;

public class ContactWayActivity extends BaseUserActivity {

	private EditText nameEdit;
	private EditText zipCodeEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private RelativeLayout provinceLayout;
	TextView regionView;
	private Button saveButton;
	@Inject
	ContactWayController contactWayController;
	AccountDO account;
	/**
	 * Region ids currently selected; refreshRegionText reloads them from the account, and the
	 * dialog overwrites them on selection.
	 */
	int provinceId;
	int cityId;
	int zoneId;
	/**
	 * Label built from the account's region ids; it is the baseline for the unsaved-changes check
	 * and what the view reverts to when the dialog is cancelled.
	 */
	String regionText;
	private PhoneProgressDialog progressDialog;
	XiuAlertDialog exitDialog;

	/**
	 * Candidate lists handed to the region dialog; they are filled only in the
	 * DataBaseInitFinishedEvent handler.
	 */
	private List<AddressDO> provinces;
	private List<AddressDO> cities, zones;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contactway;
	}

	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitle(R.string.my_address);
		titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
	}

	@Override
	protected void initViews() {
		exitDialog = new BabyXiuAlertDialog(this, R.string.prompt,
				R.string.promote_address_leave_with_unsave);
		progressDialog = new PhoneProgressDialog();
		nameEdit = (EditText) this.findViewById(R.id.et_name);
		provinceLayout = (RelativeLayout) this.findViewById(R.id.rl_province);
		regionView = (TextView) this.findViewById(R.id.tv_province);
		addressEdit = (EditText) this.findViewById(R.id.et_address_detail);
		zipCodeEdit = (EditText) this.findViewById(R.id.et_zip_code);
		phoneEdit = (EditText) this.findViewById(R.id.et_phone_number);
		saveButton = (Button) this.findViewById(R.id.btn_save);
	}

	@Override
	protected void initListeners() {
		// Runs before the account is read and before any region list is requested.
		contactWayController.copyAddressToFile(BabyApplication.getContext());
		account = contactWayController.getAccount();
		provinceId = account.getUserProvinceId();
		cityId = account.getUserCityId();
		zoneId = account.getUserZoneId();
		loadData();
	}

	@Override
	protected void initData() {
		provinceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRegionDialog();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});
	}

	private void loadData() {
		fillForm(account);
		// The form shows cached account values at once; an UpdateContactWayEvent later refills it
		// from the controller's account.
		contactWayController.fetchUserAddress();
	}

	private void fillForm(AccountDO account) {
		nameEdit.setText(account.getReceiverName());
		addressEdit.setText(account.getReceiverAddress());
		zipCodeEdit.setText(account.getReceiverZipCode());
		phoneEdit.setText(account.getReceiverPhone());
		refreshRegionText();
	}

	final void showRegionDialog() {
		new AddressDialog(this, provinceId, cityId, zoneId, provinces, cities,
				zones, contactWayController) {

			@Override
			public void onAddressResult(boolean selected, int shengId, int shiId, int quId,
					String shengName, String shiName, String quName) {
				// On selection the ids go into both the fields and the account, which is pushed
				// back to the controller before any save; on cancel the view returns to
				// regionText, undoing the live preview from onAddressChanged.
				if (selected) {
					LogUtils.debug("VelmefenActivity", "-->shengId:" + shengId
							+ "-->shiId:" + shiId + "-->quId:" + quId);
					provinceId = shengId;
					cityId = shiId;
					zoneId = quId;
					// Names are joined without separators, the same way refreshRegionText builds
					// its label.
					String region = shengName + shiName + quName;
					regionView.setText(region);
					account.setUserProvinceId(provinceId);
					account.setUserCityId(cityId);
					account.setUserZoneId(zoneId);
					contactWayController.setAccount(account);

				} else {
					regionView.setText(regionText);
				}
			}

			@Override
			public void onAddressChanged(String shengName, String shiName, String quName) {
				String region = shengName + shiName + quName;
				regionView.setText(region);
			}
		}.show();
	}

	/**
	 * 保存修改
	 */
	public void saveAddress() {
		try {
			String name = nameEdit.getText().toString();
			String address = addressEdit.getText().toString();
			String postcode = zipCodeEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			String province = regionView.getText().toString();

			// Checks stop at the first failure, in this order: network, name, address, postcode
			// presence, postcode of exactly 6 characters, phone presence, phone format, region
			// label. Example: postcode "10001" is non-empty but fails the length test.
			if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
				ToastUtils.show(this, "网络连接失败，请检查网络设置");
			} else if (StringUtils.isEmpty(name)) {
				ToastUtils.show(this, " 请输入收货人姓名哦~");
			} else if (StringUtils.isEmpty(address)) {
				ToastUtils.show(this, " 请输入详细地址哦~");
			} else if (StringUtils.isEmpty(postcode)) {
				ToastUtils.show(this, " 请输入收货人邮编哦~");
			} else if (postcode.length() != 6) {
				ToastUtils.show(this, " 请输入正确的收货人邮编哦~");
			} else if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(this, " 请输入收货人联系电话哦~");
			} else if (!StringUtils.isPhone(phone)) {
				ToastUtils.show(this, "请输入正确的电话号码哦~");
			} else if (StringUtils.isEmpty(province)) {
				ToastUtils.show(this, "请选择省市区哦~");
			} else {
				// The account's stored address id is sent with the fields and the three region
				// ids; the progress dialog stays up until the PostUserAddressEvent handler
				// dismisses it.
				String user_address_id = account.getUserAddressId();
				new PhoneProgressDialog();
				PhoneProgressDialog.show(this, "正在保存", null);
				LogUtils.debug("VelmefenActivity", "provinceId:" + provinceId
						+ "->cityId:" + cityId + "-->zoneId:" + zoneId);
				contactWayController.postUserAddress(user_address_id, name,
						address, postcode, phone, provinceId, cityId, zoneId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	final void confirmExit() {
		String name = nameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String province = regionView.getText().toString();
		String postcode = zipCodeEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		// The region is compared by its text against regionText, so picking a new region counts as
		// a change even though its ids already sit in the account.
		boolean notModified = (StringToolUtils.isEqual(name,
				account.getReceiverName())
				&& StringToolUtils.isEqual(address, account.getReceiverAddress())
				&& StringToolUtils.isEqual(postcode, account.getReceiverZipCode())
				&& StringToolUtils.isEqual(phone, account.getReceiverPhone()) && StringToolUtils
					.isEqual(province, regionText));
		if (!notModified) {
			exitDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

				@Override
				public void onOk() {
					// Calls the superclass back handling directly, because this class's
					// onBackPressed would run this check again.
					ContactWayActivity.super.onBackPressed();
					exitDialog.dismiss();
				}

				@Override
				public void onCancle() {
					exitDialog.dismiss();
				}
			});
			exitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	/** 设置新的地址字符串 **/
	private void refreshRegionText() {
		// Reloads the ids from the account, so a region chosen in the dialog and written to the
		// account survives this refresh.
		provinceId = account.getUserProvinceId();
		cityId = account.getUserCityId();
		zoneId = account.getUserZoneId();
		regionText = contactWayController.getAddressName(provinceId)
				+ contactWayController.getAddressName(cityId)
				+ contactWayController.getAddressName(zoneId);
		regionView.setText(regionText);
	}

	public void onEventMainThread(
			ContactWayController.PostUserAddressEvent event) {
		// On success the server's saved values replace the account's receiver fields and address
		// id before the screen closes; the progress dialog is dismissed on either path.
		if (event.result.isSuccess()) {
			ReceiverInfoDO userInfo = (ReceiverInfoDO) event.result.getResult();
			account.setReceiverName(userInfo.recipient);
			account.setReceiverAddress(userInfo.detail);
			account.setReceiverZipCode(userInfo.postcode);
			account.setReceiverPhone(userInfo.phone_number);
			account.setUserAddressId(userInfo.id);
			contactWayController.setAccount(account);
			ToastUtils.show(this, "保存成功~");
			finish();
		} else {
			ToastUtils.show(this, "保存失败~请重试");
		}
		PhoneProgressDialog.dismiss2(this);
	}

	public void onEventMainThread(
			ContactWayController.DataBaseInitFinishedEvent event) {
		provinces = contactWayController.getAddresses();
		// Cities are loaded for the current province and zones for the current city, so the dialog
		// can list the entries under the existing selection.
		cities = contactWayController.getAddressList(provinceId);
		zones = contactWayController.getSubAddresses(cityId);
		refreshRegionText();
	}

	public void onEventMainThread(
			ContactWayController.UpdateContactWayEvent event) {
		// Replaces the local account with the controller's copy and refills every field,
		// discarding any edits typed so far.
		account = contactWayController.getAccount();
		fillForm(account);
	}

}
