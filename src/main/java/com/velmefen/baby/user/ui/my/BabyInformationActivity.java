/*
 * Screen for viewing and editing a baby's avatar, nickname, birthday and gender. initViews binds
 * the views, initData fills them from the controller's BabyInfoDO (showing hints for missing
 * values), and initListeners wires each row to the photo picker, the nickname screen, or the date
 * and gender dialogs. Most edits live only in the text views until the title-bar back button or
 * system back calls saveBabyInfo. saveBabyInfo copies the displayed values into babyInfo, stores
 * the record and posts change notifications. When logged in, it uploads the avatar before calling
 * updateBabyInfo, which also runs whenever an UploadInfoEvent arrives.
 */
package com.velmefen.baby.user.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.BabyBirthdayChangeEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.BabyDateDialog;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserAvatarController;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;
import com.velmefen.baby.user.controller.my.BabyNicknameController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.common.widget.GenderDialog;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Baby info activity.
 */
public class BabyInformationActivity extends BaseUserActivity {

    /**
     * Injected controller that supplies and stores the baby record, the account id and login
     * state, and loads, shows and uploads the avatar.
     */
    @Inject
    BabyDetailInfoController babyDetailInfoController;

    /**
     * Back button.
     */
    private ImageView backButton;

    /**
     * Avatar layout.
     */
    private RelativeLayout avatarLayout;

    /**
     * Nick name layout.
     */
    private RelativeLayout nicknameLayout;
    
    /**
     * Birthday layout.
     */
    private RelativeLayout birthdayLayout;
    
    /**
     * Gender layout.
     */
    private RelativeLayout genderLayout;
    
    /**
     * Nickname text view.
     */
    private TextView nicknameText;
    
    /**
     * Birthday text view.
     */
    TextView birthdayText;
    
    /**
     * Gender text view.
     */
    TextView genderText;
    
    /**
     * Baby avatar image.
     */
    LoaderImageView avatarImage;
    
    /**
     * Baby info object.
     */
    BabyInfoDO babyInfo;
    
    /**
     * Baby birthday calendar.
     */
    Calendar birthdayCalendar;
    
    /**
     * Select photo.
     */
    PhotoModel selectedPhoto;
    
    /**
     * Date format.
     */
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Avatar name.
     */
    String avatarFileName;
    
    /**
     * Avatar changed.
     */
    boolean avatarChanged;
    
    @Override
    protected int getLayoutId() {
        // Layout whose view ids initViews looks up; initData writes into those views, so they must
        // already be bound.
        return R.layout.activity_baby_informaiton;
    }

    @Override
    protected void initData() {
        // Holds the controller's baby record: the date dialog writes the birthday straight into
        // it, and saveBabyInfo overwrites the other fields before storing it.
        babyInfo = babyDetailInfoController.getBabyInfo();
        // Starts at the current moment; the date dialog replaces only year, month and day, and
        // formatting with yyyy-MM-dd drops the time fields.
        birthdayCalendar = (Calendar) Calendar.getInstance().clone();
        // The text views hold the editable state: saveBabyInfo and updateBabyInfo read nickname,
        // birthday and gender back from them, so whatever is displayed here, other than the hints,
        // is what gets saved.
        nicknameText.setText(StringUtils.isEmpty(babyInfo.getNickname())
                ? getResources().getString(R.string.baby_info_nickname_hint)
                        : babyInfo.getNickname());
        birthdayText.setText(StringUtils.isEmpty(babyInfo.getBirthday())
                ? getResources().getString(R.string.baby_birthday_hint)
                        : babyInfo.getBirthday());
        // Any negative gender shows the hint and 1 shows "男"; any other value, 0 included, shows
        // "女".
        genderText.setText(babyInfo.getGender() < 0
                ? getResources().getString(R.string.baby_gender_hint)
                        : babyInfo.getGender() == 1 ? "男" : "女");
        // Asks for the avatar of type 2, the same type the LoadBabyAvatarEvent handler below
        // filters on.
        babyDetailInfoController.loadAvatar(this, avatarImage,
                2);
    }

    @Override
    protected void initViews() {
        titleBarCommon.setTitle(R.string.baby_information);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_baby_avatar);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_baby_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_baby_birthday);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_baby_gender);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        genderText = (TextView) findViewById(R.id.tv_gender);
        avatarImage = (LoaderImageView) findViewById(R.id.edit_iv_head_pic);
        backButton = (ImageView) findViewById(R.id.baselayout_iv_left);
        backButton.setVisibility(View.VISIBLE);
        // Saving before finish persists the edits held only in the text views.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	saveBabyInfo();
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TongJi.onEvent("bbxx-bbtx");
                choosePhoto();
            }
        });
        
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TongJi.onEvent("bbxx-bbxm");
                // The nickname is edited on its own screen; this screen's text changes when an
                // UpdateBabyNicknameEvent arrives.
                Intent intent = new Intent(BabyInformationActivity.this, BabyNicknameActivity.class);
                startActivity(intent);
            }
        });
        
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	TongJi.onEvent("bbxx-bbsr");
                showBirthdayDialog();
            }
        });
        
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });
    }
    
    /**
     * Show birthday dialog.
     */
    final void showBirthdayDialog() {
        String birthday = babyInfo.getBirthday();
        int year;
        int month;
        int day;
        // A stored birthday is parsed to seed the dialog; a null or empty one falls back to the
        // default date below.
        if (birthday != null && !birthday.equals("")) {
            Calendar calendar = CalendarUtil.parseCalendar(birthday);
            year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based, so +1 gives the 1-based month the dialog takes, e.g.
            // MONTH 0 becomes 1 for January.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = 1990;
            month = 6;
            day = 15;
        }
        BabyDateDialog dialog = new BabyDateDialog(this, year, month, day, R.string.set_up_baby_birthday, false) {
            @Override
            public void onDateSelected(boolean isSetted, int year, int month, int dayOfMonth) {
                if (isSetted) {
                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                    // The dialog reports a 1-based month, so it is converted back to Calendar's
                    // 0-based month.
                    calendar.set(year, month - 1, dayOfMonth);
                    // A negative difference means the chosen date lies in the future
                    if (DateUtils.getDayDiff(calendar, Calendar.getInstance()) < 0) {
                        ToastUtils.show(BabyInformationActivity.this, "不能选择未来的日子哦~");
                        return;
                    }
                    // Reached only for today or a past date, so a rejected future date leaves both
                    // the text and the stored birthday unchanged.
                    birthdayCalendar.set(year, month - 1, dayOfMonth);
                    birthdayText.setText(dateFormat.format(birthdayCalendar.getTime()));
                    babyInfo.setBirthday(dateFormat.format(birthdayCalendar.getTime()));
                }
            }
        };
        dialog.show();
    }
    
    /**
     * Show gender dialog.
     */
    final void showGenderDialog() {
        // The choice changes only the displayed text; saveBabyInfo turns that text into the
        // numeric gender.
        GenderDialog dialog = new GenderDialog(this, true);
        dialog.setOnDialogClickListener(new GenderDialog.OnDialogClickListener() {
            @Override
            public void onGenderChosen(boolean isMale) {
                genderText.setText(isMale ? "男" : "女");
                TongJi.onEvent(isMale ? "bbxx-bbxbn" : "bbxx-bbxbnv");
            }
        });
        dialog.show();
    }

    /**
     * Choose photo.
     */
    final void choosePhoto() {
        // Two callbacks each fill a field: onResultSelect sets selectedPhoto for the preview, and
        // onResultSelectCompressPath records the chosen file's name.
        PhotoActivity.enterActivity(BabyApplication.getContext(),
                new ArrayList<PhotoModel>(), new PhotoConfig(1, true, babyDetailInfoController.getAccountId()), new OnSelectPhotoListener() {

					@Override
					public void onResultSelect(List<PhotoModel> select_photos) {
						
						// A null or empty selection keeps any earlier photo and preview.
						if (select_photos == null || select_photos.size() == 0) {
                            return;
                        }

                        selectedPhoto = select_photos.get(0);
                        // Shows the thumbnail at once as a preview; nothing is stored until the
                        // screen is saved.
                        babyDetailInfoController.showAvatar(BabyInformationActivity.this, avatarImage,
                                selectedPhoto.UrlThumbnail, R.drawable.apk_default_headportrait);
                        
					}
					
					@Override
					public void onResultSelectCompressPath(List<String> originalUrls) {
						
						if (originalUrls != null
								&& originalUrls.size() != 0) {
							String avatarFileFulName = originalUrls.get(0);
							File file = new File(avatarFileFulName);
							// Only the file name is kept, since it is compared with the avatar
							// value stored in babyInfo.
							avatarFileName = file.getName();
							// When logged out, the name and path are stashed under temp keys;
							// saveBabyInfo reads the name key back later for a logged-in user with
							// a new record.
							if(!babyDetailInfoController.isLoggedIn()){
								FileStoreProxy.setValue("temp_baby_avatar_file_name", avatarFileName);
								FileStoreProxy.setValue("temp_baby_avatar_full_file_name", file.getPath());
							}
							if(!TextUtils.isEmpty(avatarFileName)){
								// avatarChanged becomes true only when the name differs from the
								// stored avatar; an empty name leaves the flag as it was.
								if(!StringUtils.isEqual(babyInfo.getAvatar(), avatarFileName)
										&& avatarFileName != null){
									avatarChanged = true;
								}else{
									avatarChanged = false;
								}
							}

						}

						
					}

					@Override
					public void onCancel() {
					}
				});
    }

    public void onEventMainThread(BabyNicknameController.UpdateBabyNicknameEvent event) {
        // Updates only the text view; saveBabyInfo later reads the nickname back from it.
        nicknameText.setText(event.nickname);
    }
    
    public void onEventMainThread(BabyUserAvatarController.LoadBabyAvatarEvent event) {
        // Avatar loads of any type other than 2 are ignored by this screen.
        if (event.avatarType == 2) {
            babyDetailInfoController.showAvatar(this, avatarImage,
                    event.avatarPath, R.drawable.apk_default_headportrait);
        }
    }

    /**
     * Update baby info.
     */
    private void updateBabyInfo() {
        // Text equal to a hint becomes an empty string, so unset fields are sent empty rather than
        // as hint wording.
        String nick = textWithoutHint(nicknameText, R.string.baby_info_nickname_hint);
        String birth = textWithoutHint(birthdayText, R.string.baby_birthday_hint);
        int sex;
        // Same text-to-code mapping as saveBabyInfo: "男" gives 1, "女" gives 2, and the hint or any
        // other text gives -1.
        if (genderText.getText().toString().equals("男")) {
            sex = 1;
        } else if (genderText.getText().toString().equals("女")) {
            sex = 2;
        } else {
            sex = -1;
        }

        // The avatar value comes from the controller's stored record, not from avatarFileName.
        String avatarUrl = babyDetailInfoController.getBabyInfo().getAvatar();

        if (nick.equals(babyInfo.getNickname()) && birth.equals(babyInfo.getBirthday())) {
            if (sex != babyInfo.getGender()) {
            }
        }
        // Sends the current values together with babyInfo's baby_sn.
        babyDetailInfoController.postMultiBabyInfo(avatarUrl, nick, birth, sex, babyInfo.getBaby_sn());
    }
    
    /**
     * Save baby info.
     */
    final void saveBabyInfo() {
        // Copies the displayed values back into the record: hints become empty strings and
        // unrecognised gender text becomes -1.
        babyInfo.setNickname(textWithoutHint(nicknameText, R.string.baby_info_nickname_hint));
        babyInfo.setBirthday(textWithoutHint(birthdayText, R.string.baby_birthday_hint));
        babyInfo.setGender(genderText.getText().toString().equals("男") ? 1 
                : (genderText.getText().toString().equals("女") ? 2 : -1));
        // The record is stored under the current account id before the birthday event and fragment
        // notification, so listeners see the saved values.
        babyDetailInfoController.setBabyInfo(babyDetailInfoController.getAccountId(), babyInfo);
        EventBus.getDefault().post(new BabyBirthdayChangeEvent());
        babyDetailInfoController.notifyMineFragmentBabyInfoUpdated();
        // The avatar change is reported only if a photo was picked during this visit, using its
        // thumbnail URL.
        if (this.selectedPhoto != null) {
        	babyDetailInfoController.onAvatarChanged(selectedPhoto.UrlThumbnail);
        }
        if (babyDetailInfoController.isLoggedIn()) {
            String tempFileName = FileStoreProxy.getValue("temp_baby_avatar_file_name");
            // For a record with is_new equal to 1, a name stashed while logged out replaces the
            // one picked in this session.
            if (tempFileName != null && babyInfo.getIs_new() == 1) {
				avatarFileName = tempFileName;
			}

			// The upload is requested before updateBabyInfo; updateBabyInfo also runs on each
			// UploadInfoEvent.
			babyDetailInfoController.uploadBabyAvatar(avatarFileName, 2);
			updateBabyInfo();
		
        } else {
            updateBabyInfo();
        }
    }
    
    public void onEventMainThread(BabyUserAvatarController.UploadInfoEvent event) {
        // Re-sends the info as the text views show it when the event arrives.
        updateBabyInfo();
    }

    /**
     * Returns the text of the view, or an empty string when it shows the given hint.
     */
    private String textWithoutHint(TextView view, int hintId) {
        String text = view.getText().toString();
        // Example: a view showing the nickname hint yields "", while a view showing "Tom" yields
        // "Tom".
        return text.equals(getResources().getString(hintId)) ? "" : text;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back also saves, so both exits from the screen persist the edits.
        saveBabyInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
