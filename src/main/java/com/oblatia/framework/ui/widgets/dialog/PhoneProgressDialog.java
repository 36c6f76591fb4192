/*
 * Keeps at most one app-wide ProgressDialog, either a spinner or a 0–100 horizontal bar, stored in
 * a static map keyed by the activity's hash code. Every show call goes through createDialog, which
 * dismisses and forgets any dialog already open for any activity before it registers the new one.
 * Later calls for the same activity (updateMessage, setProgress, dismiss2) find that dialog
 * through getDialog and do nothing when none is registered. The static horizontalMode flag records
 * the style of the last dialog shown, and setProgress acts only when that style was horizontal.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhoneProgressDialog {
    /**
     * Shared by all activities and overwritten by each show call, so it reflects only the most
     * recently created dialog.
     */
    private static boolean horizontalMode = false;
    /**
     * After any show call this map holds exactly one entry, because createDialog clears it first,
     * and dismiss2 can empty it.
     */
    private static HashMap<Integer, ProgressDialog> dialogs = new HashMap<>();

    /**
     * 创建一个圆形转动菊花，隐藏其他
     */
    public static void show(final Activity activity, String message, DialogInterface.OnCancelListener cancelListener) {
        try {
            ProgressDialog multiDialog = createDialog(activity);
            horizontalMode = false;
            multiDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            multiDialog.setCanceledOnTouchOutside(false);
            multiDialog.setMessage(message);
            // With no listener the dialog cannot be cancelled with back; with one it keeps the
            // default cancelable state and reports cancels to the listener.
            if (cancelListener == null) {
                multiDialog.setCancelable(false);
            } else {
                multiDialog.setOnCancelListener(cancelListener);
            }
            multiDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMessage(Activity activity, String message) {
        try {
            ProgressDialog dialog = getDialog(activity);
            if (dialog != null) {
                dialog.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss2(Activity activity) {
        try {
            ProgressDialog dialog = getDialog(activity);
            if (dialog != null) {
                dialog.dismiss();
                // Dropping the entry makes later updateMessage or setProgress calls for this
                // activity do nothing.
                dialogs.remove(getActivityKey(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一个带进度条的dialog
     */
    public static void showHorizontal(Activity activity, String message,
                                      DialogInterface.OnCancelListener cancelListener) {
        try {
            ProgressDialog multiDialog = createDialog(activity);
            // Setting the flag here is what lets setProgress reach this dialog.
            horizontalMode = true;
            multiDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            multiDialog.setProgress(0);
            // Progress runs from 0 to 100, so callers pass a percentage: setProgress(activity, 40)
            // fills 40 of 100.
            multiDialog.setMax(100);
            multiDialog.setTitle("提示");
            multiDialog.setMessage(message);
            // Unlike the spinner, cancelability is left at the default whether or not a listener
            // is given.
            multiDialog.setOnCancelListener(cancelListener);
            multiDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setProgress(Activity activity, int percent) {
        // After a spinner was last shown this is a no-op, e.g. show(...) then setProgress(a, 50)
        // changes nothing.
        if (horizontalMode) {
            ProgressDialog dialog = getDialog(activity);
            if (dialog != null) {
                dialog.setProgress(percent);
            }
        }
    }

    /**
     * 创建一个单独的ProgressDialog
     */
    private static ProgressDialog createDialog(Activity activity) {
        // Closing every registered dialog first means showing here replaces a dialog that another
        // activity had open.
        dismissAll();
        ProgressDialog multiDialog = new ProgressDialog(activity);
        dialogs.put(getActivityKey(activity), multiDialog);
        return multiDialog;
    }

    /**
     * Returns null for a null activity or one with no registered dialog; callers check for null
     * before use.
     */
    private static ProgressDialog getDialog(Activity activity) {
        ProgressDialog dialog = null;
        if (activity != null) {
            int id = getActivityKey(activity);
            if (dialogs.containsKey(id)) {
                dialog = dialogs.get(id);
            }
        }
        return dialog;
    }

    /**
     * 隐藏所有
     */
    private static void dismissAll() {
        // Each dismiss has its own try so one failing dialog does not stop the rest, and the map
        // is cleared after the loop whatever happened.
        Iterator<Map.Entry<Integer, ProgressDialog>> iterator = dialogs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ProgressDialog> entry = iterator.next();
            try {
                entry.getValue().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }

    private static int getActivityKey(Activity activity) {
        return activity.hashCode();
    }

}
