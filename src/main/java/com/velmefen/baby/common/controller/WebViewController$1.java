package com.velmefen.baby.common.controller;

import android.text.TextUtils;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.data.SerializableMap;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.ShareInfoDO;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebViewController$1 implements ShareTypeChoseListener<ShareInfoDO> {
    final WebViewController controller;
    final SerializableMap params;
    final WebViewActivity activity;
    final String defaultTitle;

    WebViewController$1(WebViewController controller, SerializableMap serializableMap, String str, WebViewActivity webViewActivity) {
        this.controller = controller;
        this.params = serializableMap;
        this.defaultTitle = str;
        this.activity = webViewActivity;
    }

    @Override
    public ShareInfoDO onChoose(ShareType shareType, ShareInfoDO weiXinInfo) {
        // With null params the incoming info is returned unchanged and no analytics event is sent.
        if (this.params != null) {
            Map map = this.params.getMap();
            // Lookup by the share type's enum name, falling back to the "SHARE_DEFAULT" entry; if
            // both are missing the result is null.
            weiXinInfo = (ShareInfoDO) map.get(shareType.name());
            if (weiXinInfo == null) {
                weiXinInfo = (ShareInfoDO) map.get("SHARE_DEFAULT");
            }
            // A null type falls back to defaultTitle, which is used only as the analytics value
            // below.
            String title = this.params.getType();
            if (title == null) {
                title = this.defaultTitle;
            } else if (title.equals("\u80ce\u52a8\u770b\u7537\u5973") && weiXinInfo != null) {
                // 胎动
                if (weiXinInfo.getImageUrl() == null) {
                    // Only fields still null, or an empty url, are filled in, so values supplied
                    // in params take precedence. SINA gets a different image from the other share
                    // types.
                    List<String> icons = new ArrayList();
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
            // The same event id and map go to both analytics SDKs, keyed by the tool_name string
            // with the title as value.
            HashMap<String, String> tc_map = new HashMap<String, String>();
            tc_map.put(this.activity.getString(R.string.tool_name), title);
            MobclickAgent.a(this.activity, "gj-fx", tc_map);
            TCAgent.onEvent(this.activity, "gj-fx", "", tc_map);
            return weiXinInfo;
        }
        return weiXinInfo;
    }
}
