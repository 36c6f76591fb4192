package com.oblatia.framework.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.WebTestEnv;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J44: the share list shows the platforms; a share of text, link and picture to the chosen one
 * reaches that platform's (stand-in) SDK, and the caller's callback hears how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListDialogTest {
    private final List<String> heard = new ArrayList<String>();
    private final ShareResultCallback callback = new ShareResultCallback() {
        @Override
        public void onShareStart(ShareType shareType) {
            heard.add("start " + shareType);
        }

        @Override
        public void onShareSuccess(ShareType shareType) {
            heard.add("success " + shareType);
        }

        @Override
        public void onShareFailure(ShareType shareType, int errorCode, String errorMessage) {
            heard.add("failure " + shareType + " " + errorCode);
        }

        @Override
        public void onShareCancel(ShareType shareType) {
            heard.add("cancel " + shareType);
        }
    };

    @Before
    public void setUp() {
        WebTestEnv.signIn(RuntimeEnvironment.getApplication());
        UMSocialService.clearPostedShares();
    }

    @After
    public void tearDown() {
        UMSocialService.setPostStatus(UMSocialService.STATUS_NO_CLIENT);
    }

    @Test
    public void aChosenPlatformGetsTheShareAndTheCallerHearsTheOutcome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("宝宝第一次走路");
        info.setContent("快来看看");
        info.setUrl("http://127.0.0.1/h5/moment.html");
        ShareImage image = new ShareImage();
        image.setImageUrl("http://127.0.0.1/img/moment.jpg");
        info.setShareMediaInfo(image);
        ShareListDialog dialog = new ShareListDialog(activity, info, new ShareTypeChoseListener() {
            @Override
            public BaseShareInfo onChoose(ShareType shareType, BaseShareInfo shareInfo) {
                return shareInfo;
            }
        }, callback);
        dialog.show();

        LinearLayout platforms = (LinearLayout) dialog.findViewById(R.id.ll_top_share);
        ShareType[] shown = {ShareType.WX_CIRCLES, ShareType.QQ_ZONE, ShareType.SINA, ShareType.WX_FRIENDS, ShareType.SMS, ShareType.QQ_FRIENDS};
        assertEquals(shown.length, platforms.getChildCount());
        View wechat = null;
        for (int i = 0; i < shown.length; i++) {
            View item = platforms.getChildAt(i);
            assertEquals(shown[i], item.getTag());
            assertEquals(activity.getString(shown[i].getTitleId()), ((TextView) item.findViewById(R.id.tvShare)).getText().toString());
            if (shown[i] == ShareType.WX_FRIENDS) {
                wechat = item;
            }
        }

        UMSocialService.setPostStatus(UMSocialService.STATUS_SUCCESS);
        wechat.performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        UMSocialService.Share share = UMSocialService.getPostedShares().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        BaseShareContent content = (BaseShareContent) share.media;
        assertEquals("宝宝第一次走路", content.getTitle());
        assertEquals("快来看看", content.getShareContent());
        assertEquals("http://127.0.0.1/h5/moment.html", content.getTargetUrl());
        assertEquals("http://127.0.0.1/img/moment.jpg", ((UMImage) content.getShareMedia()).getPath());
        assertEquals("[start WX_FRIENDS, success WX_FRIENDS]", heard.toString());

        // without the platform's app the share fails, and the caller hears why
        heard.clear();
        UMSocialService.setPostStatus(UMSocialService.STATUS_NO_CLIENT);
        SocialService.getInstance().directShare(activity, ShareType.QQ_ZONE, info).addShareResultCallback(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SHARE_MEDIA.QZONE, UMSocialService.getPostedShares().get(1).platform);
        assertTrue(heard.toString(), heard.contains("failure QQ_ZONE " + UMSocialService.STATUS_NO_CLIENT));
    }
}
