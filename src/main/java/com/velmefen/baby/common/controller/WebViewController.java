/*
 * Backs pages shown in WebViewActivity with login-aware helpers and sharing. shareWebPage opens
 * the share dialog with a WebShareListener. When the user picks a channel, onChoose takes the
 * share content from the page's SerializableMap, fills in defaults for one page type and reports
 * the share to two analytics agents. translateText, isLogin and getAccountToken all read the
 * injected IAccountManager, which must be set before any of them is called.
 */
package com.velmefen.baby.common.controller;

import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.SerializableMap;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.ShareInfoDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class WebViewController {

    @Inject
    IAccountManager accountManager;

    /**
     * The dialog's first argument is passed as null. params may be null, and in that case the
     * listener returns the dialog's own share info unchanged.
     */
    public void shareWebPage(final WebViewActivity activity, final String defaultTitle, final SerializableMap params) {
        SocialService.getInstance().prepare(activity).showShareDialog(null, new WebShareListener(this, params, defaultTitle, activity));
    }

    /**
     * Both branches fill placeholders against the application context and pass 0 as the last
     * argument.
     */
    public String translateText(String text) {
        // The user id is passed only when the user is logged in (see isLogin); otherwise null
        // is passed.
        if (accountManager.isLogin()) {
            return StringToolUtils.fillPlaceholders(BabyApplication.getContext(), text, accountManager.getUserId2(), 0);
        } else {
            return StringToolUtils.fillPlaceholders(BabyApplication.getContext(), text, null, 0);
        }
    }

    /**
     * 是否登陆了
     */
    public boolean isLogin() {
        return accountManager.isLogin();
    }

    public String getAccountToken() {
        return accountManager.getToken();
    }

    /**
     * Holds the page's params, the fallback title and the activity, so share info is built only
     * after the user picks a channel.
     */
    private static class WebShareListener implements ShareTypeChoseListener<ShareInfoDO> {
        final WebViewController controller;
        final SerializableMap params;
        final WebViewActivity activity;
        final String defaultTitle;

        WebShareListener(WebViewController controller, SerializableMap params, String defaultTitle, WebViewActivity activity) {
            this.controller = controller;
            this.params = params;
            this.defaultTitle = defaultTitle;
            this.activity = activity;
        }

        @Override
        public ShareInfoDO onChoose(ShareType shareType, ShareInfoDO weiXinInfo) {
            if (this.params != null) {
                Map map = this.params.getMap();
                // Looks up share info by the enum constant's name, such as SINA, and falls back to
                // the SHARE_DEFAULT entry. Whenever params exist, the weiXinInfo passed in is
                // replaced.
                weiXinInfo = (ShareInfoDO) map.get(shareType.name());
                if (weiXinInfo == null) {
                    weiXinInfo = (ShareInfoDO) map.get("SHARE_DEFAULT");
                }
                // The params' type is used as the tool name for analytics. A null type falls back
                // to defaultTitle.
                String title = this.params.getType();
                if (title == null) {
                    title = this.defaultTitle;
                } else if (title.equals("\u80ce\u52a8\u770b\u7537\u5973") && weiXinInfo != null) {
                    // 胎动
                    if (weiXinInfo.getImageUrl() == null) {
                        // Only the fields the page left unset are filled: the image when it is
                        // null, the URL when it is null or empty, and the content and title from
                        // string resources when they are null.
                        List<String> icons = new ArrayList();
                        // SINA gets its own image, and every other channel gets the same icon.
                        if (shareType.name() != ShareType.SINA.name()) {
                            icons.add("http://static.example/icon/app_yq.png");
                        } else {
                            icons.add("http://static.example/tata/outer/weibo_share_s.jpg");
                        }
                        weiXinInfo.setImage(icons);
                    }
                    if (TextUtils.isEmpty(weiXinInfo.getUrl())) {
                        weiXinInfo.setUrl("http://tools.example/front/baby_movement/movement.php");
                    }
                    if (weiXinInfo.getContent() == null) {
                        weiXinInfo.setContent(this.activity.getResources().getString(R.string.qinggong_share_content));
                    }
                    if (weiXinInfo.getTitle() == null) {
                        weiXinInfo.setTitle(this.activity.getResources().getString(R.string.qinggong_share_title));
                    }
                }
                // The same event id and map go to both analytics agents, with the tool_name string
                // as key and the title as value. This runs for every channel whenever params
                // exist, even when weiXinInfo ended up null.
                HashMap<String, String> tc_map = new HashMap<String, String>();
                tc_map.put(this.activity.getString(R.string.tool_name), title);
                MobclickAgent.onEvent(this.activity, "gj-fx", tc_map);
                TCAgent.onEvent(this.activity, "gj-fx", "", tc_map);
                return weiXinInfo;
            }
            // Without params, the dialog's own share info is returned untouched and nothing is
            // logged.
            return weiXinInfo;
        }
    }
}
