/*
 * Manages the user's forum circles. It fetches the circle list for a type with a per-user,
 * per-type disk cache, joins or quits a circle in a background task and tells registered
 * ICircleChangeListener objects the outcome. fetchCircles parses the server JSON into
 * ForumSummaryModel objects and caches them, falling back to the cache when offline or on a failed
 * request. toggleMembership picks join or quit from the model's bJoined flag and records the
 * position in joiningCircles, so a second tap during the request only shows a toast. Its onResult
 * clears that entry, flips the flag through toggleJoined, updates CommunityHomeController and
 * notifies listeners. One shared instance, built from the application context, is used.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.listener.ICircleChangeListener;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.dialog.XiuAlertDialog;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleController {
    /**
     * The list that toggleJoined flips entries of by position and that isEmpty checks.
     */
    public List<ForumSummaryModel> circles = new ArrayList<ForumSummaryModel>();
    private static CircleController instance = null;
    private static final String cacheFileName = "circle_file";
    private Context context;
    /**
     * Registered through addListener, each at most once, and notified in registration order.
     */
    private List<ICircleChangeListener> listeners;
    private static String tag = CircleController.class.getSimpleName();

    @SuppressLint("UseSparseArrays")
    public CircleController(Context context) {
        super();
        // Keeping the application context stops the long-lived shared instance from holding on to
        // an Activity.
        this.context = context.getApplicationContext();
        listeners = new ArrayList<ICircleChangeListener>();
        // Keys are list positions with a membership request in flight; only the presence of a key
        // matters.
        joiningCircles = new HashMap<Integer, Boolean>();

    }

    public static CircleController getInstance(Context context) {
        if (instance == null) {
            instance = new CircleController(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEmpty() {
        if (circles == null || circles.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cache keys are prefix + user id + "-" + type, so user 1001 and type 2 give
     * "circle_file1001-2". The result is the parsed list, the cached list on fallback, or null
     * after an exception.
     */
    public List<ForumSummaryModel> fetchCircles(int type) {
        List<ForumSummaryModel> data = new ArrayList<ForumSummaryModel>();
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getCircles(context, type);
                if (result.isSuccess()) {
                    String contents = result.content;
                    if (contents != null) {
                        JSONArray jsonArray = new JSONArray(contents);
                        List<ForumSummaryModel> joinedlist = new ArrayList<ForumSummaryModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ForumSummaryModel circle = new ForumSummaryModel(
                                    jsonObject);
                            data.add(circle);
                            // Joined circles are only logged while parsing; every circle, joined
                            // or not, goes into the returned list.
                            if (circle.bJoined) {
                                Use.log(tag, circle.name + "是已加入的");
                                joinedlist.add(circle);
                            }
                        }
                        // Saved only after the whole array parsed; a null body returns an empty
                        // list and leaves the cache unchanged.
                        saveCircles(data, type);
                    }
                } else {
                    // The request failed, so the cached list for this type is returned, which may
                    // be null if nothing was saved before.
                    data = loadCircles(type);
                }

            } else {
                data = loadCircles(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }


    public void saveCircles(List<ForumSummaryModel> data, int type) {
        try {
            FileUtil.saveObject(context,
                    data, cacheFileName + BeanManager.getInstance().getUserId(context) + "-" + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no catch of its own, so a read or cast error reaches the caller; inside fetchCircles it
     * ends in the catch and yields null.
     */
    public List<ForumSummaryModel> loadCircles(int type) {
        return (List<ForumSummaryModel>) FileUtil.readObject(context,
                cacheFileName + BeanManager.getInstance().getUserId(context) + "-" + type);
    }

    /**
     * Returns the name of the first cached circle whose id matches, or an empty string when
     * nothing is read or no id matches.
     */
    public String getCircleName(int circleid) {
        List<ForumSummaryModel> data = (List<ForumSummaryModel>) FileUtil.readObject(
                context, cacheFileName);
        if (data != null) {
            for (ForumSummaryModel circle : data) {
                if (circle.id == circleid) {
                    return circle.name;
                }
            }
        }
        return "";
    }

    /**
     * Returns true when the join-limit dialog is shown or a task was started, and false when a
     * request for this position is pending or an exception occurs.
     */
    public boolean toggleMembership(final Activity activity,
                                    final int position, final List<ForumSummaryModel> list) {
        try {
            String infotxt;
            boolean bCheck = false;
            // The direction comes from the flag's current value, and the analytics events are sent
            // before any other work.
            if (list.get(position).bJoined == true) {
                MobclickAgent.onEvent(activity, "tjqz-tc");
                MobclickAgent.onEvent(activity, "tcqz");
                infotxt = "正在退出圈子";
            } else {
                MobclickAgent.onEvent(activity.getApplicationContext(), "jrqz");
                CommunityHomeController con = CommunityHomeController.getInstance(activity);
                List<ForumSummaryModel> userJoincircles = con.getJoinedCircles();
                // More than 20 joined circles, so 21 or more, blocks the join; with exactly 20 it
                // goes ahead. No task is started and true is returned.
                if (userJoincircles != null && userJoincircles.size() > 20) {
                    XiuAlertDialog.showCommunityTip(activity);
                    return true;
                }
                infotxt = "正在加入圈子";
            }

            // A request for this position is still running
            if (joiningCircles.containsKey(position)) {
                // The in-progress text is shown again and bCheck stays false, so the caller gets
                // false.
                Use.showToast(activity, infotxt);
            } else {
                // Marked before the task starts and cleared only in onResult, which blocks
                // duplicate requests for this position.
                joiningCircles.put(position, true);
                // Captured before the task starts; this same object is later passed to
                // CommunityHomeController.
                final ForumSummaryModel model = list.get(position);
                ThreadUtil.runCommunityTask(activity, false, infotxt, new ThreadUtil.ITasker() {
                    // Default failure text; a failed join replaces it with the server's message,
                    // while a failed quit keeps it.
                    String errorMessage = "操作失败";

                    @Override
                    public Object execute() {
                        int recode = -1;
                        // The flag is read again when the task runs, so the request matches the
                        // flag at that moment.
                        if (list.get(position).bJoined == true) {
                            CommunityHttpHelper httphelper = new CommunityHttpHelper();
                            // The circle id is sent as a single-element string array.
                            HttpResult result = httphelper.quitCircles(activity, new String[]{list.get(position).id + ""});
                            if (result.isSuccess()) {
                                recode = 200;
                            } else {
                                // A toast is shown only when the HttpResult has not already
                                // handled the error itself.
                                if (!result.isErrorHandled()) {
                                    Use.showToast(activity, activity.getResources().getString(R.string.quit_circle_fail));
                                }
                            }
                        } else {
                            CommunityHttpHelper helper = new CommunityHttpHelper();
                            HttpResult result = helper.joinCircles(activity, new String[]{list.get(position).id + ""});
                            if (result.isSuccess()) {
                                recode = 200;
                            } else {
                                int requestCode = result.getErrorCode();
                                errorMessage = result.getErrorMessage();

                                // Error code 17 is treated as success, so the circle is still
                                // marked joined locally and listeners are told it was joined.
                                if (requestCode == 17) {
                                    recode = 200;
                                } else {
                                    if (!result.isErrorHandled()) {
                                        Use.showToast(activity, "加入圈子失败");
                                    }
                                }
                            }
                        }
                        // Only 200, which is set on success or on code 17, maps to true.
                        if (recode == 200) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onResult(Object object) {
                        // Cleared on both success and failure, so a later tap can start a new
                        // request for this position.
                        joiningCircles.remove(Integer.valueOf(position));
                        if ((Boolean) object) {
                            // The flag is checked before toggleJoined runs, so the branch matches
                            // the request that was just made.
                            if (list.get(position).bJoined == true) {
                                toggleJoined(position);
                                CommunityHomeController.getInstance(activity).removeCircle(activity, model);
                                notifyQuit(list.get(position));
                            } else {
                                toggleJoined(position);
                                CommunityHomeController.getInstance(activity).addCircle(model);
                                notifyJoined(list.get(position));
                            }
                        } else {
                            // Every listener receives the server message for a failed join, or the
                            // default text otherwise.
                            notifyError(errorMessage);
                        }
                    }
                });
                bCheck = true;
            }
            return bCheck;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    HashMap<Integer, Boolean> joiningCircles;

    /**
     * Flips bJoined on the entry at this position in circles; a position out of range or a null
     * list is caught and printed.
     */
    final void toggleJoined(int position) {
        try {
            ForumSummaryModel circle = circles.get(position);
            circle.bJoined = !circle.bJoined;
            // Writes the same object back to its slot.
            circles.set(position, circle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(ICircleChangeListener listener) {
        // contains uses equals, so a listener already registered is not added a second time.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(ICircleChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyJoined(ForumSummaryModel circle) {
        for (ICircleChangeListener listener : listeners) {
            // Each call is wrapped separately, so one listener that throws does not keep the
            // others from being told.
            try {
                listener.onCircleJoined(circle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyQuit(ForumSummaryModel circle) {
        for (ICircleChangeListener listener : listeners) {
            try {
                listener.onCircleQuit(circle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the same message to every registered listener, in registration order.
     */
    private void notifyError(String message) {
        for (ICircleChangeListener listener : listeners) {
            listener.onError(message);
        }
    }
}
