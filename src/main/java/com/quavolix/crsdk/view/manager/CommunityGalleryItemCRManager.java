/*
 * Gallery manager that gives every item one empty View as a placeholder, under the single extra
 * type defaultViewType. getItemViewType returns defaultViewType on both of its branches. As a
 * result, getView only builds a bare View, tags it with a new holder, and reads that tag back from
 * recycled views.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 类描述：除原有的CR广告view显示之外，显示其他view的管理器
 **/
public class CommunityGalleryItemCRManager extends BaseGalleryViewManager {

    public CommunityGalleryItemCRManager(Context context, CRRequestConfig mRequestConfig, ExGalleryAdapter adapter) {
        super(context, mRequestConfig, adapter);
    }

    /**
     * 返回true表示有效
     */
    @Override
    public boolean isValid(CRDataModel dataModel) {
        // True when StringUtil.isNull reports the model's source as missing; any item that has a
        // source counts as not valid.
        return StringUtil.isNull(dataModel.getModel().source);
    }


    /**
     * 返回1表示除了原有的类型之外，还需要1种新的类型view
     */
    @Override
    public int getViewTypeCount() {
        // One extra type, which matches defaultViewType placed right after the original types.
        return 1;
    }

    /**
     * 判断不同条件显示不同的view
     */
    @Override
    public int getItemViewType(CRDataModel dataModel) {
        // Both branches return defaultViewType, so every item gets the same placeholder type
        // whatever its loaded flag or source.
        if (dataModel.loaded || isValid(dataModel)) {// 无效广告，直接显示没线索
            return defaultViewType;
        }
        return defaultViewType;
    }

    /**
     * Reassigned on every getView call, so it only reflects the last view handled.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, CRDataModel dataModel, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(dataModel);
        // A view is created only when none is recycled; because viewType always equals
        // defaultViewType, convertView is non-null by the time setTag runs.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType == defaultViewType) {
                convertView = new View(context);
            }
            convertView.setTag(holder);
        } else {
            // Reuse depends on the tag set when the view was first created.
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout containerLayout;// 整个布局
        public LoaderImageView image;
        public RoundedImageView smallImage;
        public TextView contentText;// 内容
        public TextView descText;// 来源
        public TextView promoText;// 推广
        public LinearLayout imageContainer;// 推广下面的图片

        /**
         * 查找各个子view
         */
        private void bindViews(View convertView, int viewType) {
            // Looks up children in the gallery ad layout by id; the viewType argument is not used.
            containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            image = (LoaderImageView) convertView.findViewById(R.id.iv_image);
            smallImage = (RoundedImageView) convertView.findViewById(R.id.iv_image_small);
            contentText = (TextView) convertView.findViewById(R.id.tv_content);
            descText = (TextView) convertView.findViewById(R.id.tv_des);
            promoText = (TextView) convertView.findViewById(R.id.tv_tuiguang);//推广
            imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_image_tuiguang);

        }

        protected void onPosition(int position) {
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
