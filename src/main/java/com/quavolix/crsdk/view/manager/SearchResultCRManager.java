/*
 * Supplies the rows for ads in a search result list on top of BaseViewManager. getItemViewType
 * sends each model either to a placeholder type, shown as an empty View, or to a result type. A
 * result row is inflated from the search result layout and bound by the model itself with a 75dp
 * image size. Each row keeps a ViewHolder as its tag, so recycled rows skip the view lookups.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 搜索结果列表中的广告：标题、内容、右侧图片和推广标签
 */
public class SearchResultCRManager extends BaseViewManager {

    /**
     * Field initializers run after the super constructor returns, so this field and imageSize read
     * maxViewTypes and context as the super constructor left them.
     */
    private final int resultType = maxViewTypes + 1;
    private int imageSize = DeviceUtils.dip2px(context, 75.0f);

    public SearchResultCRManager(Context context, CRRequestConfig requestConfig, FeedsAdapter adapter) {
        super(context, requestConfig, adapter);
    }

    @Override
    public boolean isValid(CRDataModel model) {
        // True when the model's source is null or empty according to StringUtil.isNull, or when
        // CRSource.isTypeOne is false for the model.
        return StringUtil.isNull(model.getModel().source) || !CRSource.isTypeOne(model.getModel());
    }

    @Override
    public int getViewTypeCount2() {
        return extraViewTypes + 2;
    }

    @Override
    public int getItemViewType(CRDataModel model) {
        // Loaded models and models that isValid accepts both get the placeholder type; only an
        // unloaded model that fails isValid gets the result layout.
        if (model.loaded || isValid(model)) {
            return maxViewTypes;
        }
        return resultType;
    }

    @Override
    public View getView(int position, CRDataModel model, View convertView, ViewGroup parent) {
        int type = getItemViewType(model);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A placeholder row is a bare View whose holder stays empty, because nothing is bound
            // for that type.
            if (type == maxViewTypes) {
                convertView = new View(context);
            } else {
                // The config's inflater is used when it has one; otherwise the skin ViewFactory's
                // inflater for the context is used.
                if (requestConfig.getInflater() == null)
                    convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_search_result_item, null);
                else
                    convertView = requestConfig.getInflater().inflate(R.layout.ad_search_result_item, null);
                holder.bindViews(convertView);
            }
            convertView.setTag(holder);
        } else {
            // Reuse relies on the adapter only passing back a view made for the same type, so the
            // tag is always the matching holder.
            holder = (ViewHolder) convertView.getTag();
        }
        if (type != maxViewTypes) {
            model.bindSearchResultItem(context, requestConfig, holder, imageSize);
        }
        return convertView;
    }

    public class ViewHolder {
        public View rootView;
        public TextView titleText;
        public TextView contentText;
        public TextView adLabel;
        public LoaderImageView imageView;

        private void bindViews(View view) {
            rootView = view.findViewById(R.id.rl_container);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            adLabel = (TextView) view.findViewById(R.id.tv_tuiguang);
            imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
        }
    }
}
