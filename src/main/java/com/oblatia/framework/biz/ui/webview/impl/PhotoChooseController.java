/*
 * Passes a page's request for pictures to the photo picker and sends the result back to the page.
 * handleChooseImage opens the picker with the limit, the current user's id and an empty starting
 * selection. Both the compressed-paths callback and the cancel callback end in answer, which wraps
 * the paths in a JSON object and dispatches it under the page's callback id.
 */
package com.oblatia.framework.biz.ui.webview.impl;

import android.app.Activity;

import com.oblatia.framework.biz.ui.photo.PhotoActivity;
import com.oblatia.framework.biz.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.biz.ui.photo.model.PhotoConfig;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.tencent.smtt.sdk.WebView;
import com.velmefen.supportlib.BeanManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asked for pictures (album/selector): the photo picker opens, and the page hears the
 * picked pictures' compressed files under its callback as {"images":["/path", ...]} (an empty list
 * when the user left).
 */
public class PhotoChooseController {
    private final Activity activity;
    private final WebView webView;
    private final String callBack;
    /**
     * Always at least 1; the constructor turns 0 or -3 into 1.
     */
    private final int limit;

    /**
     * @param limit how many pictures may be picked; 1 when not above 0
     */
    public PhotoChooseController(Activity activity, WebView webView, String callBack, int limit) {
        this.activity = activity;
        this.webView = webView;
        this.callBack = callBack;
        this.limit = limit > 0 ? limit : 1;
    }

    public void handleChooseImage() {
        PhotoConfig config = new PhotoConfig(limit, false, BeanManager.getUtilSaver().getUserId(activity));
        PhotoActivity.enterActivity(activity, new ArrayList<PhotoModel>(), config, new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> listModel) {
            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                answer(paths);
            }

            @Override
            public void onCancel() {
                // On cancel the page still gets a reply, {"images":[]}, so its callback fires.
                answer(new ArrayList<String>());
            }
        });
    }

    /**
     * Keeps the order of the paths, so ["/a.jpg","/b.jpg"] becomes {"images":["/a.jpg","/b.jpg"]}.
     */
    final void answer(List<String> paths) {
        try {
            JSONArray images = new JSONArray();
            for (String path : paths) {
                images.put(path);
            }
            JSONObject result = new JSONObject();
            result.put("images", images);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, callBack, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
