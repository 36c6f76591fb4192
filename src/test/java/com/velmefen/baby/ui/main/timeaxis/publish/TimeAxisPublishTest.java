/*
 * Tests the upload screen that the /photos tab's upload button opens. Photos from a fake device
 * gallery are picked there, uploaded to the local server, and left for the tab's polling to
 * publish with no pull. The first test runs two phases in order: an upload on wifi, then a pick on
 * mobile data that must be kept rather than sent. Both phases share the server's file and photo
 * tables, the device database and env.uploadStates. The helpers count uploads and read the
 * server's photo rows.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Photos picked in TimeAxisPublishActivity (the /photos tab's upload button) are uploaded, and
 * their time lines reach the server by themselves with the tab's polling; off wifi, with "wait for
 * wifi" chosen, a picked photo is kept to upload later instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TimeAxisPublishTest {

    @Test
    public void pickedPhotosAreUploadedAndPublishedByThemselvesAndOffWifiTheyWaitForWifi() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        DeviceGallery.install();
        shadowOf(env.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server may already hold files, so later checks compare against this baseline rather
        // than zero.
        final long uploadedBefore = uploaded(env);
        long now = System.currentTimeMillis() / 1000;
        final List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            // Photo i is taken (i + 1) × 10 minutes ago, so p0.jpg is 600 s old and p3.jpg, the
            // one at paths.get(3), is 2400 s old.
            paths.add(DeviceGallery.addPhoto(env.app, "p" + i + ".jpg", now - 600 * (i + 1)));
        }
        MainActivity main = env.tapPhotosTab();
        TimeAxisTestEnv.await("the first sync", () -> env.called("/get_time_line_homepage"));

        TimeAxisTestEnv.photos(main).getView().findViewById(R.id.time_iv_right).performClick();
        final TimeAxisPublishActivity publish = Robolectric.buildActivity(TimeAxisPublishActivity.class,
                StartTestEnv.awaitStarted(TimeAxisPublishActivity.class)).setup().get();
        final GridView grid = (GridView) publish.findViewById(R.id.publish_grid);
        TimeAxisTestEnv.await("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Only positions 0 to 2 are picked; position 3 stays unpicked for the off-wifi phase,
        // which expects it to be the photo at paths.get(3).
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.chk).performClick();
        }
        publish.findViewById(R.id.publish_upload_tv).performClick();

        // Both must hold: exactly three new files, and END among the states told, so a partial
        // batch does not pass.
        TimeAxisTestEnv.await("the uploads", () -> uploaded(env) == uploadedBefore + 3
                && env.uploadStates.all.contains(UpLoadStatusUtil.UploadState.END));
        TimeAxisTestEnv.await("the publish screen closed", publish::isFinishing);

        // no pull: the tab's polling (every 30 s) publishes them on the baby's time axis
        TimeAxisTestEnv.await("the entries on the server", 45, () -> photosOf(env).size() == 3);
        final List<String> names = new ArrayList<String>();
        for (Map<String, Object> photo : photosOf(env)) {
            String name = String.valueOf(photo.get("picture_url")).replaceFirst(".*/", "");
            assertNotNull(env.server.store().files().get(name));
            assertEquals("妈妈", photo.get("identity_name"));
            names.add(name);
        }
        TimeAxisTestEnv.await("the local entries synced", () -> {
            List<YuerPublishModel> published = env.dao.query(YuerPublishModel.class,
                    Selector.from(YuerPublishModel.class).where("babySign", "=", env.babySn));
            // Only the first row's needSync is read; 0 means that entry has been sent to the
            // server.
            return published.size() == 3 && published.get(0).getNeedSync() == 0;
        });
        // the /photos rows draw them from the server that keeps them
        TimeAxisTestEnv.await("the pictures fetched", () -> names.stream().allMatch(n -> env.server.store().lastCall("/" + n) != null));

        // off wifi, with "wait for wifi" chosen before: the picked photo is kept, not uploaded
        env.useNetwork(ConnectivityManager.TYPE_MOBILE);
        PublishNetDefaultChooseUtil.setDefaultChoice(false);
        // Clearing the states means the WIFIPUBLSH check below can only be met by this second
        // publish.
        env.uploadStates.all.clear();
        // The screen is built with no intent, as a fresh open of the same gallery.
        final TimeAxisPublishActivity later = Robolectric.buildActivity(TimeAxisPublishActivity.class).setup().get();
        final GridView grid2 = (GridView) later.findViewById(R.id.publish_grid);
        TimeAxisTestEnv.await("the gallery again", () -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 4);
        grid2.getAdapter().getView(3, null, grid2).findViewById(R.id.chk).performClick();
        later.findViewById(R.id.publish_upload_tv).performClick();
        // other states (the tab's retry of what is publishing) may follow: the wait for wifi is
        // among those told
        TimeAxisTestEnv.await("the kept photo, waiting for wifi", () -> {
            YuerPublishModel kept = env.dao.findFirst(YuerPublishModel.class, Selector.from(YuerPublishModel.class)
                    .where("strFilePathName", "=", paths.get(3)));
            // Status 4 is the same value the receiver tests give a record that is waiting for
            // wifi.
            return kept != null && kept.getStatus() == 4
                    && env.uploadStates.all.contains(UpLoadStatusUtil.UploadState.WIFIPUBLSH);
        });
        // The count is unchanged from the first phase, so the kept photo never reached the server.
        assertEquals(uploadedBefore + 3, uploaded(env));
    }

    @Test
    public void theUploadButtonOpensThePublishScreenOnceTheUserAllowsTheCamera() throws Exception {
        // No permissions are granted here, so the upload button's tap asks for them instead of
        // opening the screen.
        TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        MainActivity main = env.tapPhotosTab();
        TimeAxisTestEnv.photos(main).getView().findViewById(R.id.time_iv_right).performClick();
        // the system asks the user, who allows all that the app asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(env.app).grantPermissions(asked.requestedPermissions);
        // The result array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as allowed.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // This wait is the assertion: it passes only if the publish screen is started after the
        // grant.
        StartTestEnv.awaitStarted(TimeAxisPublishActivity.class);
    }

    /** the time axis pictures uploaded to the server so far */
    private static long uploaded(TimeAxisTestEnv env) {
        // Counts every stored file key beginning with this prefix, including files from before the
        // test, which is why callers compare against a baseline.
        return env.server.store().files().keySet().stream().filter(k -> k.startsWith("baby_android_")).count();
    }

    private static List<Map<String, Object>> photosOf(TimeAxisTestEnv env) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The loop holds the list's monitor, so a writer that locks the same list cannot change it
        // mid-iteration; the filtered copy is returned for use without the lock.
        synchronized (env.serverPhotos()) {
            for (Map<String, Object> photo : env.serverPhotos()) {
                if (env.babySn.equals(photo.get("baby_sn"))) {
                    list.add(photo);
                }
            }
        }
        return list;
    }
}
