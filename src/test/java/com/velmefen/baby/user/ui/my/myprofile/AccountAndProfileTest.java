/*
 * Tests account and profile screens against the local server, reading the server's live account
 * map, its stored files and call log, and the signed-in account from UserTestEnv.accounts().
 * Binding a phone takes two screens and an SMS code read from the server's sms_codes table. The
 * password change posts the web page's form straight to the server and feeds its redirect to the
 * web view client. Profile edits start from the /mine tab, and two shorter tests cover an edit
 * after switching accounts and the nickname screen for a user without a name.
 */
package com.velmefen.baby.user.ui.my.myprofile;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.StartTestEnv.settleTasks;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.data.MyCityDO;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Bind a phone with an SMS code and change the password on the server's page. From the
 * /mine tab's profile row, edit the nickname, the city, the postal address and the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndProfileTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    /**
     * Returns the first "bind" code the server stored for phone, or null if it stored none. The
     * scan holds the list's monitor, so an add made under that lock cannot interleave with the
     * iteration.
     */
    private String codeSent(String phone) {
        List<Map<String, Object>> codes = env.server.store().table("sms_codes");
        synchronized (codes) {
            for (Map<String, Object> code : codes) {
                if (phone.equals(code.get("phone")) && "bind".equals(code.get("purpose"))) {
                    return (String) code.get("code");
                }
            }
        }
        return null;
    }

    /**
     * Native graphics mode is needed because the test reads real pixels from the drawn title bar.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindsPhoneAndChangesPassword() throws Exception {
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "oldpass1", "绑定" + env.server.store().nextId());
        env.signIn(user);
        // The server account starts without a phone, so the later check that it holds the new
        // number proves the binding wrote it.
        user.remove("phone");
        final String phone = env.newPhone();

        final BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class,
                new Intent(env.app, BindingPhoneActivity.class)).setup().get();
        ((EditText) binding.findViewById(R.id.et_phone)).setText(phone);
        binding.findViewById(R.id.btn_next).performClick();
        // A one-element array lets the polling lambda keep the intent it caught; needpass defaults
        // to -1, so reading 0 shows the extra was really sent.
        final Intent[] next = new Intent[1];
        UserTestEnv.await(() -> (next[0] = shadowOf(binding).getNextStartedActivity()) != null);
        assertEquals(0, next[0].getIntExtra("needpass", -1));
        BindingPhoneCodeActivity codeScreen = Robolectric.buildActivity(BindingPhoneCodeActivity.class, next[0]).setup().get();
        // the back arrow stands out from the light title bar the code screen gives itself
        View bar = codeScreen.getTitleBarCommon();
        // The title bar is drawn into its own bitmap, and the back button's left, top, right and
        // bottom are used as coordinates in that bitmap.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        View back = codeScreen.getTitleBarCommon().getLeftButtonView();
        // Starts at 0xff (255), so a back button whose pixels all have full green keeps 255 and
        // fails the check below.
        int darkest = 0xff;
        for (int x = back.getLeft(); x < back.getRight(); x++) {
            for (int y = back.getTop(); y < back.getBottom(); y++) {
                darkest = Math.min(darkest, Color.green(drawn.getPixel(x, y)));
            }
        }
        // At least one pixel of the back button must have a green channel below 0xc0 (192).
        assertTrue(darkest < 0xc0);
        ((EditText) codeScreen.findViewById(R.id.ed_phone_code)).setText(codeSent(phone));
        codeScreen.findViewById(R.id.btn_ok).performClick();
        UserTestEnv.await(codeScreen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, user.get("phone"));
        assertEquals(phone, UserTestEnv.accounts().getAccount().getBindingPhone());

        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(env.app, ModifyPwdActivity.class)).setup().get();
        WebView page = (WebView) modify.findViewById(R.id.webView);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals("/method_modify_pswd", new URL(loaded).getPath());
        // the page's form, as the web view would send it
        HttpURLConnection form = (HttpURLConnection) new URL(env.server.url() + "/method_modify_pswd").openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = form.getOutputStream();
        out.write(("token=" + user.get("authentication_token") + "&old_password=oldpass1&new_password=newpass2")
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(302, form.getResponseCode());
        // The redirect target goes to the web view client as the web view would hand it on, and
        // that brings up the dialog confirmed next.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("newpass2", user.get("password"));
        // The locally kept token still equals the server's, so changing the password keeps the
        // session.
        assertEquals(user.get("authentication_token"), UserTestEnv.accounts().getAccount().getAuthToken());
    }

    @Test
    public void editsNicknameCityAddressAndAvatar() throws Exception {
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "profile1", "旧名" + env.server.store().nextId());
        env.signIn(user);
        final MyProfileActivity profile = open(mineTab().findViewById(R.id.user_info_layout), MyProfileActivity.class);

        final NicknameActivity nickname = open(profile.findViewById(R.id.rl_nickname), NicknameActivity.class);
        // nextId keeps the name unique across accounts made in the same server store.
        final String newName = "新名" + env.server.store().nextId();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText(newName);
        nickname.findViewById(R.id.btn_save).performClick();
        await(nickname::isFinishing);
        assertEquals(newName, user.get("nickname"));

        profile.findViewById(R.id.rl_city).performClick();
        ActivityController<MyCityActivity> cityController = Robolectric.buildActivity(MyCityActivity.class,
                awaitStarted(MyCityActivity.class)).setup();
        final ListView cities = (ListView) cityController.get().findViewById(R.id.lv);
        await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        // A positive height shows the list was actually laid out, not only filled.
        assertTrue(cities.getHeight() > 0);
        // the search by pinyin finds the cities of the list's first groups too, each once; a
        // cleared search shows the whole list again
        final int all = cities.getAdapter().getCount();
        // For each pair, the search is cleared and the full count must come back before typing;
        // then the pinyin, e.g. "anqing", must leave exactly one row, named 安庆.
        EditText search = (EditText) cityController.get().findViewById(R.id.et_search);
        for (String[] typed : new String[][]{{"anqing", "安庆"}, {"chongqing", "重庆"}}) {
            search.setText("");
            await(() -> cities.getAdapter().getCount() == all);
            search.setText(typed[0]);
            await(() -> cities.getAdapter().getCount() == 1
                    && typed[1].equals(((MyCityDO) cities.getAdapter().getItem(0)).city_zh_name));
        }
        // The search still holds "chongqing" from the last pass, so position 0 is 重庆.
        String city = "重庆";
        cities.performItemClick(null, 0, 0);
        cityController.pause();
        await(() -> city.equals(((TextView) profile.findViewById(R.id.tv_city)).getText().toString()));

        // the user has no address yet: the picker offers the first province, its first city and zone
        final ContactWayActivity address = open(profile.findViewById(R.id.rl_contact_way), ContactWayActivity.class);
        // typed after the screen has the regions and the user's address from the server: it refills the form with it
        settleTasks();
        ((EditText) address.findViewById(R.id.et_name)).setText("米粒妈");
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("幸福路1号");
        ((EditText) address.findViewById(R.id.et_zip_code)).setText("100010");
        ((EditText) address.findViewById(R.id.et_phone_number)).setText("13900001111");
        // The picker is opened and confirmed again until the province text is filled, because the
        // first attempts can happen before the regions have arrived.
        await(() -> {
            address.findViewById(R.id.rl_province).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
            return ((TextView) address.findViewById(R.id.tv_province)).getText().length() > 0;
        });
        assertEquals("北京市北京市东城区", ((TextView) address.findViewById(R.id.tv_province)).getText().toString());
        address.findViewById(R.id.btn_save).performClick();
        await(address::isFinishing);
        Map<?, ?> kept = (Map<?, ?>) user.get("address");
        assertEquals("米粒妈", kept.get("recipient"));
        assertEquals("100010", kept.get("postcode"));
        // The default pick 北京市/北京市/东城区 is stored as the region codes 110000, 110100 and 110101.
        assertEquals(Arrays.asList(110000, 110100, 110101),
                Arrays.asList(kept.get("province"), kept.get("city"), kept.get("area")));

        // the picker hands back the compressed copy of the picked picture; leaving sends it
        File picture = new File(env.app.getFilesDir(), "face.png");
        // A 40 by 30 PNG written to the app's files directory is the picture to pick.
        FileOutputStream write = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, write);
        write.close();
        profile.findViewById(R.id.rl_my_avatar).performClick();
        // The picture is selected in the PhotoController singleton before the picker opens, so
        // confirming the picker hands it back without tapping the grid.
        PhotoModel face = new PhotoModel();
        face.Url = face.UrlThumbnail = picture.getAbsolutePath();
        PhotoController.getInstance(env.app).toggleSelect(face);
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, awaitStarted(PhotoActivity.class)).setup().get();
        picker.getTitleBarCommon().getRightTextView().performClick();
        await(() -> profile.avatarChanged);
        // These are the bytes of the compressed copy that the upload sends, used below to find the
        // file on the server.
        byte[] photo = Files.readAllBytes(ImageUploaderUtil.getUploadFile(env.app, profile.avatarFileName).toPath());

        // Leaving the profile sends the edits; the city typed earlier reaching the server's
        // location shows the send happened.
        profile.onBackPressed();
        await(() -> city.equals(user.get("location")));
        // the server names the user's avatar file
        final String[] uploaded = new String[1];
        // Finds the server file whose name starts with avatar_ and whose bytes equal the local
        // copy, and keeps that name for the reinstall check.
        await(() -> {
            for (Map.Entry<String, byte[]> entry : env.server.store().files().entrySet()) {
                if (entry.getKey().startsWith("avatar_") && Arrays.equals(photo, entry.getValue())) {
                    uploaded[0] = entry.getKey();
                    return true;
                }
            }
            return false;
        });
        // opened again, the /mine header and the profile show the new avatar
        String copy = "file://" + ImageUploaderUtil.getUploadFile(env.app, profile.avatarFileName).getAbsolutePath();
        View mine = mineTab();
        await(() -> copy.equals(shown(mine.findViewById(R.id.head_id))));
        MyProfileActivity reopened = open(mine.findViewById(R.id.user_info_layout), MyProfileActivity.class);
        await(() -> copy.equals(shown(reopened.findViewById(R.id.iv_avatar))));

        // a fresh install (the stored values gone) signed in as this account gets it from the server
        env.app.getSharedPreferences("G_FileStoreProxy", 0).edit().clear().commit();
        // With the stored values cleared, the new sign-in has no local copy; the avatar counts as
        // received once the server served the uploaded file and the header's uri names a file that
        // exists.
        env.signIn(user);
        View header = mineTab().findViewById(R.id.head_id);
        await(() -> env.server.store().lastCall("/" + uploaded[0]) != null && shown(header) != null
                && new File(Uri.parse(shown(header)).getPath()).exists());
    }

    /** the picture an avatar view was given */
    private static String shown(View avatar) {
        // Null when the view was given no image request.
        ImageRequest request = ((LoaderImageView) avatar).getImageRequest();
        return request == null ? null : request.getSourceUri().toString();
    }

    /** switched to another account from the profile, a height set there and the leave keep that account's own name */
    @Test
    public void editAfterSwitchingAccountKeepsItsName() throws Exception {
        env.signIn(env.serverAccount(env.newPhone(), "first123", "甲" + env.server.store().nextId()));
        final MyProfileActivity profile = open(mineTab().findViewById(R.id.user_info_layout), MyProfileActivity.class);
        // the profile's own account has come from the server before the user switches
        settleTasks();
        // Made after the profile has loaded the first account, so the profile's data really
        // changes during the switch.
        final Map<String, Object> other = env.serverAccount(env.newPhone(), "second12", "乙" + env.server.store().nextId());
        LoginActivity login = open(profile.findViewById(R.id.btn_switch), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText((String) other.get("phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText("second12");
        login.findViewById(R.id.btn_login).performClick();
        final TextView name = (TextView) profile.findViewById(R.id.tv_name);
        // The profile's name field showing the second account's nickname proves the profile
        // followed the switch.
        await(() -> other.get("nickname").equals(name.getText().toString()));
        profile.findViewById(R.id.ll_height).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        // The last call before leaving is kept, so the await below waits for a new /post_profile
        // call rather than an older one.
        final Object before = env.server.store().lastCall("/post_profile");
        profile.onBackPressed();
        await(() -> env.server.store().lastCall("/post_profile") != before);
        settleTasks();
        // 160 is the height the picker gave when confirmed unchanged, and the saved nickname must
        // match the name shown, so the first account's name did not overwrite the second's.
        assertEquals(160f, other.get("height"));
        assertEquals(name.getText().toString(), other.get("nickname"));
    }

    /** a user without a screen name (a guest), sent to the nickname screen by the circles, starts from an empty name */
    @Test
    public void nicknameScreenForAUserWithoutName() throws Exception {
        // No one has signed in during this test, so the nickname screen opens for a user without a
        // name.
        CommunityEventDispatcher.getInstance().jumpToNickNameActivity(env.app);
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class,
                awaitStarted(NicknameActivity.class)).setup().get();
        assertEquals("", ((EditText) nickname.findViewById(R.id.et_nickname)).getText().toString());
    }
}
