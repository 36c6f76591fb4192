/*
 * Sets up the right-hand button of the page's title bar from the JSON in the uri's params value,
 * and sends the button's clicks back to the page. An image, when given, takes priority: the text
 * view is hidden, and the image view appears only after its bitmap loads. Clicks go to
 * OblaTiaJSBridgeUtil.dispatchListener under the model's callbackID. A text click also flips the
 * model's hasSelect flag, and that flag carries over between clicks because each listener holds
 * the same model.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.model.UriTitleBarModel;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class handleTopbarRightBtn extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            // A missing or empty params value counts as handled and leaves the bar unchanged.
            String paramsStr = getParamMap(uri).get("params");
            if (StringUtils.isEmpty(paramsStr)) {
                return true;
            }
            // titleBar is an inherited field. When it is null there is no bar to update, but the
            // call still reports success.
            if (titleBar == null) {
                return true;
            }
            final UriTitleBarModel model = new UriTitleBarModel(paramsStr);
            // If the page gives no callbackID, its click events are sent under topbar/rightButton.
            if (StringUtils.isEmpty(model.callbackID)) {
                model.callbackID = "topbar/rightButton";
            }
            final TextView tvRight = (TextView) titleBar.findViewById(R.id.web_tv_right);
            if (tvRight != null) {
                if (StringUtils.isEmpty(model.image)) {//有图片的话，是以图片优先的
                    tvRight.setText(model.title);
                    tvRight.setVisibility(View.VISIBLE);
                    // With an empty title no listener is attached in this call, so the text still
                    // shows but this model receives no clicks from it.
                    if (!StringUtils.isEmpty(model.title))
                        tvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClickTitleBarView(model, tvRight);
                            }
                        });
                } else {
                    tvRight.setVisibility(View.GONE);
                }
            }
            final ImageView ivRight = (ImageView) titleBar.findViewById(R.id.web_iv_right);
            if (ivRight != null) {
                // The image view is hidden first so it shows only after a successful load. If an
                // image is given and the load fails, both views stay hidden.
                ivRight.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(model.image))//有图片的话，是以图片优先的
                {
                    ImageLoadParams params = new ImageLoadParams();
                    ImageLoader.getInstance().loadImageWithParams(context, model.image, params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap loadedBitmap, String url, Object... extend) {
                            // A null bitmap leaves the image hidden and without a listener.
                            if (loadedBitmap != null) {
                                ivRight.setImageBitmap(loadedBitmap);
                                ivRight.setVisibility(View.VISIBLE);
                                ivRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleClickTitleBarRightView(model);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                        public void onFail(String url, Object... extend) {
                        }

                        @Override
                        public void onExtend(Object... extend) {

                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when an exception was caught above.
        return false;
    }

    /**
     * 处理用户点击头部文字
     *
     * @param model
     */
    final void handleClickTitleBarView(UriTitleBarModel model, TextView tvRight) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each click toggles the state. When hasSelect is false, the text switches to selected
            // and {"selected":1} is sent; the next click restores title and sends {"selected":0}.
            // An empty title or selected leaves the text as it is but still flips the flag.
            if (model.hasSelect) {
                if (!StringUtils.isEmpty(model.title)) {
                    tvRight.setText(model.title);
                }
                model.hasSelect = false;
                jsonObject.put("selected", 0);
            } else {
                if (!StringUtils.isEmpty(model.selected)) {
                    tvRight.setText(model.selected + "");
                }
                model.hasSelect = true;
                jsonObject.put("selected", 1);
            }
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(webView, model.callbackID, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理用户点击头部图片
     *
     * @param model
     */
    final void handleClickTitleBarRightView(UriTitleBarModel model) {
        try {
            JSONObject jsonObject = new JSONObject();
            // An image click carries no state, so the page receives an empty object {} every time.
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(webView, model.callbackID, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
