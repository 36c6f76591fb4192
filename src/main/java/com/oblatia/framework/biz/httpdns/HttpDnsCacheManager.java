/*
 * Keeps an in-memory map from domain names to IP strings and rewrites URLs to use those IPs. On
 * construction a background task reads the saved model list and, back on the main thread, fills
 * both the model list and the domain map. updateModels and importCacheFile replace the same two
 * collections and write the list back to storage. resolveIp reads only the map, so lookups return
 * null until one of these loads has run. resolveUrl chains resolveIp and replaceHost and falls
 * back to the given URLs.
 */
package com.oblatia.framework.biz.httpdns;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.oblatia.framework.biz.util.FastPersistenceDAO;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsCacheManager {
    private static final String TAG = "HttpDnsCacheManager";
    private static final String DATA_FILE = "http-dns-data-file";
    /**
     * The models last applied; each place that refills this list also rebuilds domainIpMap from
     * it, so the two stay in step.
     */
    private List<HttpDnsModel> models = new ArrayList<HttpDnsModel>();
    /**
     * Maps each domain to an IP string, where one value may hold several IPs separated by commas
     * for resolveIp to pick among. When the list has a duplicate domain, the IP of its last model
     * wins.
     */
    private HashMap<String, String> domainIpMap = new HashMap<String, String>();
    private Context context;

    public HttpDnsCacheManager(Context context) {
        this.context = context;
        initCache();
    }

    private void initCache() {
        try {
            if (models == null) {
                models = new ArrayList<HttpDnsModel>();
            }
            // Loading runs asynchronously, so the constructor returns before the cache is filled
            // and early lookups find nothing.
            new TaskInit().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当收到HTTPDNS缓存后调用
     */
    public void updateModels(List<HttpDnsModel> modelList) {
        try {
            // Null and empty input both leave the cache empty, and that empty list is still saved,
            // replacing the stored copy.
            if (modelList == null || modelList.size() == 0) {
                models.clear();
            } else {
                models.clear();
                models.addAll(modelList);
            }
            domainIpMap.clear();
            for (HttpDnsModel model : models) {
                domainIpMap.put(model.getDomain(), model.getIp());
            }
            // The cast holds because models is an ArrayList, which implements Serializable; a
            // failure anywhere in this method is only printed.
            FastPersistenceDAO.save(context, (Serializable) models, DATA_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析host对应的ip
     */
    public String resolveIp(String host) {
        String ret = null;
        // Any empty input or an empty map yields null, so callers must treat null as "no mapping".
        if (models == null || StringUtils.isEmpty(host) || domainIpMap == null || domainIpMap.size() == 0) {
            ret = null;
        } else {
            ret = domainIpMap.get(host);
            if (!StringUtils.isEmpty(ret)){
                // ip可能配置了多个
                if (ret.contains(",")){
                    String[] ips = ret.split(",");
                    int index = randomIndex(ips.length);
                    if (index >= 0 && index < ips.length){
                        ret = ips[index];
                    }else{
                        ret = ips[0];
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns a value in [0, length); nextInt throws for a length of zero or less, and that is
     * caught and turned into 0.
     */
    private int randomIndex(int length) {
        int ret = 0;
        try {
            Random random = new Random();
            ret = random.nextInt(length);
        } catch (Exception e) {
            ret = 0;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 抽取url中对应的host
     */
    public String extractHost(String url) {
        String ret = null;
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            ret = uri.getHost();
        } catch (Exception e) {
            ret = null;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 替换url中的host，替换为对应的IP地址
     */
    public String replaceHost(String url, String host, String ip) {
        String ret = null;
        if (url == null || host == null || ip == null) {
            ret = null;
        } else {
            try {
                ret = url.replace(host, ip);
            } catch (Exception e) {
                ret = null;
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads a model list from a JSON array file off the main thread, then applies it through
     * updateModels, which also persists it.
     */
    private class TaskSaveCache extends AsyncTask<Void, Void, List<HttpDnsModel>> {
        private File file;

        public TaskSaveCache(File file) {
            this.file = file;
        }

        @Override
        protected List<HttpDnsModel> doInBackground(Void... arg0) {
            return parseModels(arg0);
        }

        /**
         * 解析保存的模型数据
         */
        protected List<HttpDnsModel> parseModels(Void... arg0) {
            List<HttpDnsModel> modelList = null;
            try {
                modelList = new ArrayList<HttpDnsModel>();
                String content =
                        FileUtils.readFile(file);

                LogUtils.debug(TAG, "文件内容:" + content);
                // The file must hold a JSON array of objects, each turned into one HttpDnsModel;
                // an empty array gives an empty list, which clears the cache.
                JSONArray json = new JSONArray(content);
                if (json != null && json.length() > 0) {
                    for (int i=0; i<json.length(); i++) {
                        JSONObject j = json.getJSONObject(i);
                        HttpDnsModel model = new HttpDnsModel(j);
                        modelList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any read or parse error returns null rather than a partial list, and
                // updateModels then clears the cache.
                modelList = null;
            }
            return modelList;
        }

        @Override
        protected void onPostExecute(List<HttpDnsModel> modelList) {
            applyModels(modelList);
        }

        /**
         * 应用加载好的模型数据，更新相关的域名IP字段
         */
        protected void applyModels(List<HttpDnsModel> modelList) {
            super.onPostExecute(modelList);
            try {
                // This runs from onPostExecute, so the shared collections are replaced on the main
                // thread.
                updateModels(modelList);
                onCacheReady(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCacheReady(Context context) {
        // 缓存已经成功加载
    }

    /**
     * Reads the list saved under DATA_FILE in the background and applies it on the main thread.
     */
    private class TaskInit extends AsyncTask<Void, Void, List<HttpDnsModel>> {

        public TaskInit() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.debug(TAG, "启动请求HTTDNS");
        }

        @Override
        protected List<HttpDnsModel> doInBackground(Void... arg0) {
            return loadFromDisk(arg0);
        }

        /**
         * 载入数据从硬盘
         */
        protected List<HttpDnsModel> loadFromDisk(Void... arg0) {
            return FastPersistenceDAO.getList(context, DATA_FILE, HttpDnsModel.class);
        }

        @Override
        protected void onPostExecute(List<HttpDnsModel> modelList) {
            applyLoaded(modelList);
        }

        /**
         * 应用加载好的模型数据，更新相关的域名IP字段
         */
        protected void applyLoaded(List<HttpDnsModel> modelList) {
            super.onPostExecute(modelList);
            // A null result leaves the current cache as it is and skips onCacheReady.
            if (modelList != null) {
                try {
                    // Unlike updateModels this does not save, since the list just came from
                    // storage. Because it replaces both collections wholesale, it supersedes any
                    // updateModels call made before the load finished.
                    models.clear();
                    models.addAll(modelList);
                    domainIpMap.clear();
                    for (HttpDnsModel model : models) {
                        domainIpMap.put(model.getDomain(), model.getIp());
                        LogUtils.debug(TAG, "域名:" + model.getDomain()+"-->ip:"+model.getIp());
                    }
                    onCacheReady(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The host of a url (see extractHost).
     */
    public String getHost(String url) {
        return extractHost(url);
    }

    /**
     * The url to fetch: httpUrl with its host replaced by the host's mapped ip, else the fixed-ip
     * url ipUrl when given, else httpUrl itself.
     */
    public String resolveUrl(String httpUrl, String host, String ipUrl) {
        String ip = resolveIp(host);
        if (!StringUtils.isEmpty(ip)) {
            String replaced = replaceHost(httpUrl, host, ip);
            if (!StringUtils.isEmpty(replaced)) {
                return replaced;
            }
        }
        return StringUtils.isEmpty(ipUrl) ? httpUrl : ipUrl;
    }

    public void loadHostFile(File file) {
        importCacheFile(file);
    }

    public void updateHostList(List<HttpDnsModel> modelList) {
        updateModels(modelList);
    }

    public void importCacheFile(File file) {
        // A null or missing file clears the cache and saves the empty list instead of keeping the
        // old entries.
        if (file != null && file.exists()){
            new TaskSaveCache(file).execute();
        }else{
            updateModels(null);
        }
    }
}
