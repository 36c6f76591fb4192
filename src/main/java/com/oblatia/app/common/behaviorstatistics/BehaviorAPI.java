/*
 * Builds the full URL for each behavior endpoint from three parts: a server key, a path and an
 * access method. getUrl looks up the base URL stored under the constant's key and appends the
 * path. The base URL is chosen once, from ConfigManager's test-mode flag. getUrl and getMethod
 * both call init first, so the shared map is filled before any lookup.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public enum BehaviorAPI {
    UPLOAD_BEHAVIOR("behavior_server", "/statistic_session_page", 1) // 上传行为数据
    ;

    private String serverName; // 域名
    private String path; // 服务器路径
    private int method; // 访问方式

    // 域名集合
    private static Map<String, String> serverUrls = new HashMap<String, String>();

    private BehaviorAPI(String serverName, String path, int method) {
        this.serverName = serverName;
        this.path = path;
        this.method = method;
    }

    private ConfigManager configManager;
    private boolean initialized = false;

    /**
     * 初始化域名集合（测试环境使用测试域名）
     */
    public Map<String, String> init() {
        // The flag belongs to each constant but the map is static, so a second call, or another
        // constant, simply returns the same map.
        if (initialized) {
            return serverUrls;
        }
        initialized = true;
        configManager = ConfigManager.getInstance(BeanManager.getUtilSaver().getContext());
        if (configManager.isTestMode()) {
            serverUrls.put("behavior_server", "http://test.stats.example");
        } else {
            serverUrls.put("behavior_server", "http://stats.example");
        }
        return serverUrls;
    }

    public String getUrl() {
        init();
        // If the key has no entry, the lookup gives null and string concatenation puts the text
        // null before the path.
        return serverUrls.get(serverName) + path;
    }

    public int getMethod() {
        init();
        return method;
    }
}
