package com.velmefen.seeyou.ui.activity.community.api;

import com.oblatia.framework.biz.http.host.HostKey;

/**
 * API 地址服务器标志的配置。
 *
 */
public class APIKey extends HostKey {
    /**
     * 试用模块。
     */
    public static final String SERVER_TRY = "SERVER_TRY";
}
