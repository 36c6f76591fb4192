/*
 * Builds the discovery-page "mom welfare" ad cell. The constructor inflates one layout and caches
 * its child views. bindData fills those views from a CRModel and sets a click handler on the
 * container, replacing any earlier one if bindData is called again. A click first notifies the
 * config's welfare listener. It then reports a CLICK action, using forum and topic ids from the
 * same CRRequestConfig when the model's own are missing.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * @ClassName PregnancyWelfareCRView.java
 * @Description
 * 发现页广告：妈妈福利
 */
public class PregnancyWelfareCRView extends BaseView {
	private static final String TAG = "PregnancyWelfareCRView";
	/**
	 * Supplies the optional inflater, the welfare click listener and the fallback forum and topic
	 * ids used when reporting clicks.
	 */
	CRRequestConfig requestConfig;
	private Context context;
	private View rootView;
	private LoaderImageView iconView;//icon
	private TextView titleView;//标题
	private TextView contentView;//内容

	private LinearLayout container;
	private View topDivider;
	private View bottomDivider;

	public PregnancyWelfareCRView(Context context, CRRequestConfig requestConfig
	) {
		this.context = context;
		this.requestConfig = requestConfig;
		// Without a caller-supplied inflater, the skin ViewFactory's inflater is used. Both
		// branches inflate with no parent, so the caller must attach rootView itself.
		if (this.requestConfig.getInflater() == null)
			rootView = ViewFactory.getInstance(this.context).getLayoutInflater(this.context).inflate(R.layout.ad_pregnancy_welfare_item, null);
		else
			rootView = this.requestConfig.getInflater().inflate(R.layout.ad_pregnancy_welfare_item, null);

		iconView = (LoaderImageView) rootView.findViewById(R.id.iv_icon);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);

		container = (LinearLayout) rootView.findViewById(R.id.ll_container);
		topDivider = rootView.findViewById(R.id.v_top_divider);
		bottomDivider = rootView.findViewById(R.id.v_bottom_divider);


	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * 绑定数据
	 *
	 * @param model
	 */
	public void bindData(final CRModel model) {
		// Any exception, such as a null title or sub title, is caught here. The fields and click
		// listener after it are then left unbound.
		try {
			// Titles are cut to four characters with no ellipsis, e.g. "Free diapers" shows
			// "Free".
			if (model.getTitle().length() > 4) {
				titleView.setText(model.getTitle().substring(0, 4));
			} else {
				titleView.setText(model.getTitle());
			}
			// Sub titles longer than eight characters keep eight and gain an ellipsis, e.g.
			// "abcdefghij" shows "abcdefgh…".
			if (model.getSub_title().length() > 8) {
				contentView.setText(model.getSub_title().substring(0, 8) + "…");
			} else {
				contentView.setText(model.getSub_title());
			}
			// Only the first image is used, decoded at 60dp square with rounded corners. A null or
			// empty list falls back to the bundled welfare drawable.
			if (model.images != null && model.images.size() > 0) {
				FrescoPainterPen pen = FrescoPainterPen
						.fromUrl(model.images.get(0))
						.setWidth(R.drawable.apk_faxian_welfare)
						.setResizeWidth(DeviceUtils.dip2px(context.getApplicationContext(), 60f))
						.setResizeHeight(DeviceUtils.dip2px(context.getApplicationContext(), 60f))
						.setRoundedRadiusSet(true);
				FrescoPainter.getInstance().load(iconView, pen);
			} else {
				FrescoPainterPen pen = FrescoPainterPen.fromResource(R.drawable.apk_faxian_welfare);
				FrescoPainter.getInstance().load(iconView, pen);
			}
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (requestConfig.getOnWelfareClickListener() != null) {
							requestConfig.getOnWelfareClickListener().onCRClick(model);
						}
						// The ids are set on a new CRModel built from the bound one, and only
						// where its own value is zero or negative. The listener above received the
						// model without these fallbacks.
						CRModel setModel = new CRModel(model);
						if (setModel.getForum_id() <= 0) {
							setModel.setForum_id(requestConfig.getForumId());
						}
						if (setModel.getTopic_id() <= 0) {
							setModel.setTopic_id(requestConfig.getTopicId());
						}
						CRController.getInstance().reportAction(setModel, ACTION.CLICK);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
