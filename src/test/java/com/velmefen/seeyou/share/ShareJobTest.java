package com.velmefen.seeyou.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;

import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velmefen.seeyou.ui.activity.share.ShareLoginController;
import com.velmefen.seeyou.ui.dialog.bottom.ShareBaseDialog;
import com.velmefen.seeyou.util.R;
import com.velmefen.supportlib.BeanFactory;
import com.velmefen.supportlib.LocalSocialService;
import com.velmefen.supportlib.UtilSaver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J3: the seeyou share dialog hands the chosen share (here WeChat friends, with the app icon as
 * image) to the framework's SocialService, whose platform service posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private Activity activity;

    @After
    public void tearDown() {
        ShareLoginController.getInstance(activity).clearInstance();
        UMSocialService.clearPostedShares();
    }

    @Test
    public void chosenShareReachesTheFrameworkSocialService() {
        FileStoreProxy.init(RuntimeEnvironment.getApplication());
        final UtilSaver saver = (UtilSaver) Proxy.newProxyInstance(UtilSaver.class.getClassLoader(),
                new Class<?>[]{UtilSaver.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                            : method.getName().equals("getPlatFormAppId") ? "1"
                            : type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
        BeanFactory.init(new BeanFactory.BeanCreateStrategy() {
            {
                getBeanMap().put(UtilSaver.class, saver);
                getBeanMap().put(LocalSocialService.class, SocialService.getInstance());
            }

            @Override
            public Map<Class<?>, String> config() {
                return null;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UMSocialService.clearPostedShares();

        ShareController controller = new ShareController(activity);
        List<ShareModel> top = controller.buildDefaultModels();
        assertEquals(-111, top.get(1).share_type);
        ShareBaseDialog dialog = controller.showShareDialog(top, new ArrayList<ShareModel>(), "话题",
                "来看看这个话题", "宝宝第一次走路", null, "http://share.example/t/1", null, null);
        ((ViewGroup) dialog.findViewById(R.id.ll_top_share)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        List<UMSocialService.Share> posted = UMSocialService.getPostedShares();
        assertEquals(1, posted.size());
        assertEquals(SHARE_MEDIA.WEIXIN, posted.get(0).platform);
        WeiXinShareContent content = (WeiXinShareContent) posted.get(0).media;
        assertEquals("http://share.example/t/1", content.getTargetUrl());
        assertEquals("来看看这个话题", content.getTitle());
        assertEquals("宝宝第一次走路", content.getShareContent());
        assertNotNull(((UMImage) content.getShareMedia()).getBitmap());
        assertSame(content, SocialService.getInstance().prepare(activity).getUMSocialService().getShareMedia());
    }
}
