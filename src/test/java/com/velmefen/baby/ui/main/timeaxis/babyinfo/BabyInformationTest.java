/*
 * Drives the baby information screen under Robolectric against the local server, and checks both
 * what the screen shows and what the server ends up storing. Each test gets a fresh UserTestEnv in
 * setUp and finishes it in tearDown. The first test signs a mother in, edits every field through
 * the real screens and dialogs, then leaves the page and compares the server's baby map and stored
 * file bytes. The second uses an account that never signs in and checks that its avatar name is
 * kept in the local file store while the baby is still sent.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import static com.velmefen.baby.StartTestEnv.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import localserver.Call;

/**
 * The baby's page edits the nickname (its own screen), the gender and the birthday (their
 * dialogs) and the avatar (from the photo picker); leaving the page uploads the avatar (a
 * guest's stays on the device), then sends the baby to the server, which keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyInformationTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    @Test
    public void editsNicknameGenderAndBirthday() throws Exception {
        Map<String, Object> mother = env.serverAccount(env.newPhone(), "mother1", "米粒妈");
        final Map<String, Object> baby = env.serverBaby(mother, "米粒", "2015-03-08", 2);
        env.signIn(mother);
        // The local baby copies the server one (same sn, nickname, birthday and gender 2), so the
        // page opens already showing it.
        env.localBaby(((Number) mother.get("user_id")).longValue(), (String) baby.get("baby_sn"), "米粒", "2015-03-08", 2, 1);
        final BabyInformationActivity info = Robolectric.buildActivity(BabyInformationActivity.class,
                new Intent(env.app, BabyInformationActivity.class)).setup().get();
        final TextView nickname = (TextView) info.findViewById(R.id.tv_nickname);
        assertEquals("米粒", nickname.getText().toString());
        // Gender 2 shows as 女. The later edit checks the other direction: wheel item 0 shows 男 and
        // reaches the server as gender 1.
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());

        // Tapping the row only starts the nickname screen. The test builds that screen itself from
        // the started intent, because Robolectric does not launch it.
        tap(info.getWindow().getDecorView(), "宝宝昵称");
        Intent edit = shadowOf(info).getNextStartedActivity();
        BabyNicknameActivity nicknameScreen = Robolectric.buildActivity(BabyNicknameActivity.class, edit).setup().get();
        ((EditText) nicknameScreen.findViewById(R.id.et_baby_nickname)).setText("米粒儿");
        nicknameScreen.findViewById(R.id.tv_save).performClick();
        assertTrue(nicknameScreen.isFinishing());
        // The page gets the saved nickname later, so the label is polled instead of read at once.
        UserTestEnv.await(() -> "米粒儿".equals(nickname.getText().toString()));

        tap(info.getWindow().getDecorView(), "性别");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_wv)).setCurrentItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());

        // Item 8 of this wheel, counted from 0, is expected to give day 9, turning 2015-03-08 into
        // 2015-03-09. The main looper is run before the label is read.
        tap(info.getWindow().getDecorView(), "生日");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_wv_minute)).setCurrentItem(8);
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-03-09", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());

        // The picked avatar is compressed into an upload file under the returned name. Its bytes
        // are read now so that the uploaded copy can be compared byte for byte.
        final String name = pickAvatar(info);
        File compressed = ImageUploaderUtil.getUploadFile(env.app, name);
        assertTrue(compressed.getPath(), compressed.isFile());
        byte[] face = Files.readAllBytes(compressed.toPath());

        // Leaving the page is what sends everything. The compressed file goes up under its name
        // and the server's baby map takes the new nickname, birthday, gender and avatar URL, all
        // checked once the activity is finishing.
        info.onBackPressed();
        UserTestEnv.await(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("米粒儿", baby.get("nickname"));
        assertEquals("2015-03-09", baby.get("birthday"));
        // The server map holds boxed values, so gender is compared as the Integer 1.
        assertEquals(1, baby.get("gender"));
        assertArrayEquals(face, env.server.store().files().get(name));
        assertTrue(String.valueOf(baby.get("avatar")).endsWith("/" + name));
    }

    @Test
    public void aGuestsNewAvatarStaysOnTheDeviceAndTheBabyIsSent() throws Exception {
        // This account never signs in on the server. Only a local baby exists for it, under an sn
        // built from its id.
        long guestId = UserTestEnv.accounts().getUserId2();
        env.localBaby(guestId, "sn-guest-" + guestId, "豆豆", "2015-03-08", 1, 1);
        final BabyInformationActivity info = Robolectric.buildActivity(BabyInformationActivity.class,
                new Intent(env.app, BabyInformationActivity.class)).setup().get();
        String name = pickAvatar(info);
        // This is the last recorded send before leaving. assertNotSame below shows that leaving
        // recorded a new call instead of leaving this one as the latest.
        Call sentBefore = env.server.store().lastCall("/post_multi_baby_data");

        info.onBackPressed();
        UserTestEnv.await(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNotSame(sentBefore, env.server.store().lastCall("/post_multi_baby_data"));
        // This account's avatar is not found on the server. Its file name is kept in the file
        // store under this key instead.
        assertEquals(name, FileStoreProxy.getValue("temp_baby_avatar_file_name"));
    }

    /** the photo picker hands back the compressed copy of the picked picture: its file name */
    private String pickAvatar(final BabyInformationActivity info) throws Exception {
        File picture = new File(env.app.getFilesDir(), "baby_face.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 PNG written to the app's files directory gives the picker and the compressor
        // a real picture to decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        info.pickAvatar();
        PhotoModel photo = new PhotoModel();
        photo.Url = photo.UrlThumbnail = picture.getAbsolutePath();
        // The picture is selected directly on the picker's shared controller, in place of a tap on
        // a thumbnail, before the picker screen is built from the intent the page started.
        PhotoController.getInstance(env.app).toggleSelect(photo);
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // The title bar's right button confirms the selection. The page sets avatarChanged once
        // the compressed file is ready, and the test waits for that before reading the file name.
        picker.getTitleBarCommon().getRightTextView().performClick();
        UserTestEnv.await(() -> info.avatarChanged);
        return info.avatarFileName;
    }
}
