/*
 * Shows the home page's section rows. Each entry of dataGroups becomes one row, whose title and
 * nested list adapter are chosen by the data type of the group's first item. Data comes in through
 * either constructor or through updateData. addHomePageData splits a home page model into up to
 * three groups and adds its essence posts to essenceModels, the list the combined main adapter
 * reads as its community rows. Each bind builds a fresh nested adapter and stores it in
 * subAdapters by type, so refreshSubAdapters can unregister the latest ones. Binding,
 * findListByType and getDataGroups lock on the adapter instance.
 */
package com.velmefen.baby.feeds.ui.feeds;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.base.FeedsBaseListAdapter;
import com.velmefen.baby.feeds.data.BabyFeedsCommunityModel;
import com.velmefen.baby.feeds.data.FeedsHomePageModel;
import com.velmefen.baby.feeds.data.HomeDataRequestParam;
import com.velmefen.baby.feeds.data.IBabyFeedsDataType;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.velmefen.baby.feeds.ui.HomeBabyToolsAdapter;
import com.velmefen.baby.feeds.ui.HomeTasksAdapter;
import com.velmefen.baby.feeds.ui.HomeTipsAdapter;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyFeedsOthersAdapter extends RecyclerView.Adapter {
    FragmentManager fragmentManager;
    BabyFeedsInfoController controller;
    /**
     * One entry per section row. Lists added by addHomePageData are never empty; lists passed to
     * the second constructor are not checked.
     */
    private List<List<? extends IBabyFeedsDataType>> dataGroups = new ArrayList<List<? extends IBabyFeedsDataType>>();
    /**
     * Most recent nested adapter per channel type; a later bind of the same type replaces the
     * earlier entry.
     */
    private HashMap<Integer, FeedsBaseListAdapter> subAdapters = new HashMap<Integer, FeedsBaseListAdapter>();
    private Context context;
    private String title;
    private int scrollOffset = 0;
    protected long babyId;
    /**
     * Handed out by reference through getEssenceModels. It is only cleared or added to, never
     * reassigned, so the main adapter's view of it stays live.
     */
    List<BabyFeedsCommunityModel> essenceModels = new ArrayList<BabyFeedsCommunityModel>();
    protected HomeDataRequestParam requestParam = new HomeDataRequestParam();

    public BabyFeedsOthersAdapter(Context context, FragmentManager fragmentManager, FeedsHomePageModel model, long babyId, HomeDataRequestParam requestParam, BabyFeedsInfoController controller) {
        this.context=context;
        this.fragmentManager=fragmentManager;
        // Groups are loaded before setup runs. setup then replaces the default request parameter
        // object with the argument, even when that argument is null.
        addHomePageData(model);
        setup(babyId, requestParam, controller);
    }

    public BabyFeedsOthersAdapter(Context context, FragmentManager fragmentManager, List<List<? extends IBabyFeedsDataType>> dataGroups, long babyId,
                                  HomeDataRequestParam requestParam, BabyFeedsInfoController controller) {
        this.context=context;
        this.fragmentManager=fragmentManager;
        if (dataGroups != null) {
            // Copies the outer list only; the inner group lists are still shared with the caller.
            this.dataGroups.addAll(dataGroups);
        }
        setup(babyId, requestParam, controller);
    }

    private void setup(long babyId, HomeDataRequestParam requestParam, BabyFeedsInfoController controller) {
        this.babyId = babyId;
        this.requestParam = requestParam;
        this.controller = controller;
    }

    /**
     * Adds the task, tip and helper groups in that order, skipping any that are null or empty, so
     * row order follows this order.
     */
    private void addHomePageData(FeedsHomePageModel model) {
        if (model != null) {
            if (model.getPaternity_task() != null && model.getPaternity_task().size() > 0) {
                this.dataGroups.add(model.getPaternity_task());
            }
            if (model.getTtx() != null && model.getTtx().size() > 0) {
                this.dataGroups.add(model.getTtx());
            }
            if (model.getHelper() != null && model.getHelper().size() > 0) {
                this.dataGroups.add(model.getHelper());
            }
            if (model.getEssence() != null && model.getEssence().getList()!=null && model.getEssence().getList().size() > 0) {
                // addAll rather than assignment keeps the same list object that the main adapter
                // holds.
                this.essenceModels.addAll(model.getEssence().getList());
            }
        }
    }

    public List<BabyFeedsCommunityModel> getEssenceModels() {
        return essenceModels;
    }

    public void updateData(FeedsHomePageModel model) {
        // Clears in place so the main adapter's reference still points at the refilled list.
        this.dataGroups.clear();
        this.essenceModels.clear();
        addHomePageData(model);
    }

    public void refreshSubAdapters() {
        // Unregisters each stored nested adapter but leaves the map entries in place.
        for (Map.Entry<Integer, FeedsBaseListAdapter> entry : subAdapters.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().unregister();
            }
        }
    }

    public List<? extends IBabyFeedsDataType> findListByType(Integer channelType) {
        // Assumes every group has at least one item. Returns the first group whose first item
        // matches the given type, or null when none matches.
        synchronized (this) {
            for (List<? extends IBabyFeedsDataType> list : dataGroups) {
                if (list.get(0).getDataType() == channelType) {
                    return list;
                }
            }
        }
        return null;
    }

    public List<List<? extends IBabyFeedsDataType>> getDataGroups() {
        synchronized (this) {
            // Returns the live list, so the lock covers only the read of the field and not the
            // caller's later use of the list.
            return dataGroups;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every section type uses the same row layout; only the binding differs.
        ViewFactory vf = new ViewFactory(context);
        LayoutInflater mInflater = vf.getLayoutInflater();
        View v = mInflater.inflate(R.layout.item_homepage_default, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        synchronized (this) {
            // The position must be below dataGroups.size(), and that list is indexed directly.
            List list = dataGroups.get(position);
            // Groups that are empty or start with null are skipped, and the holder keeps whatever
            // it showed before.
            if (list != null && list.size() >= 1 && list.get(0) != null) {
                int channelType = ((IBabyFeedsDataType) list.get(0)).getDataType();
                int scrollY = this.scrollOffset + 1;
                int gp = scrollY / 7;
                FeedsBaseListAdapter subAdapter = null;
                ViewHolder vh = (ViewHolder) holder;
                // The blank spacer is shown by default; only the task section hides it below.
                vh.blankView.setVisibility(View.VISIBLE);
                switch (channelType) {
                    // 16 is tasks, 17 is tips and 18 is tools. Any other type leaves subAdapter
                    // null, so no nested adapter is set or stored.
                    case 16:
                        vh.topButton.setVisibility(View.INVISIBLE);
                        vh.typeView.setText(R.string.home_title_tasks);
                                subAdapter = new HomeTasksAdapter(context, list, babyId, controller, fragmentManager);
                        vh.moduleList.setAdapter(subAdapter);
                        vh.blankView.setVisibility(View.GONE); // 横线设置
                        break;
                    case 17:
                                subAdapter = new HomeTipsAdapter(context, list, controller);
                        vh.moduleList.setAdapter(subAdapter);
                        vh.topButton.setVisibility(View.INVISIBLE);
                        vh.typeView.setText(R.string.home_title_ttx);
                        break;
                    case 18:
                        vh.topButton.setVisibility(View.INVISIBLE);
                        vh.typeView.setText(R.string.home_title_yuer_tools);
                        subAdapter = new HomeBabyToolsAdapter(context, list, controller);
                        vh.moduleList.setAdapter(subAdapter);
                        break;
                }
                if (subAdapter != null) {
                    // Stored by channel type, so only the latest adapter per type is reached by
                    // refreshSubAdapters.
                    subAdapters.put(channelType, subAdapter);
                }

                if (vh.topButton != null) {
                    // The cases above make the button invisible, and this then sets it to gone for
                    // every type, so gone is its final state.
                    vh.topButton.setVisibility(View.GONE);

                    vh.topButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per group.
        return dataGroups == null ? 0 : dataGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Falls back to type 0 when the group is empty, starts with null, or the position is out
        // of range.
        try {
            IBabyFeedsDataType datatype = dataGroups.get(position).get(0);
            type = datatype.getDataType();
        } catch (Exception e) {
        }
        return type;
    }

    public BabyFeedsInfoController getController() {
        return controller;
    }

    public long getBabyId() {
        return babyId;
    }

    public HomeDataRequestParam getRequestParam() {
        return this.requestParam;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;
        private TextView typeView;
        private ImageButton topButton;
        private LinearListView moduleList;
        private RelativeLayout showMoreLayout;
        private View topDivider;
        private View blankView;

        public ViewHolder(View v) {
            super(v);
            this.titleLayout = (LinearLayout) v.findViewById(R.id.ll_title);
            this.typeView = (TextView) v.findViewById(R.id.type);
            this.topButton = (ImageButton) v.findViewById(R.id.ib_top);
            this.moduleList = (LinearListView) v.findViewById(R.id.ll_module_list);
            this.showMoreLayout = (RelativeLayout) v.findViewById(R.id.rl_show_more);
            this.topDivider = v.findViewById(R.id.topDivider);
            this.blankView = v.findViewById(R.id.v_blank);
            if (moduleList != null) {
                // Nested lists are shown without dividers between their items.
                moduleList.setRemoveDivider(true);
            }
        }

        public void setTopDividerVisibility(int visibility) {
            if (topDivider != null) {
                topDivider.setVisibility(visibility);
            }
        }
    }
}
