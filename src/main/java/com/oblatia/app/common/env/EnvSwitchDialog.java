/*
 * Builds a single-choice dialog over the ConfigManager environments. Picking a row stores that
 * environment and closes the dialog, while Cancel changes nothing.
 */
package com.oblatia.app.common.env;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblatia.framework.biz.config.ConfigManager;

/**
 * Lets a tester pick the server environment (product, pre-release, test); the choice is kept by
 * the ConfigManager and read at the next start.
 */
public class EnvSwitchDialog {
    /**
     * Rows are matched to environments by position: row i means
     * ConfigManager.Environment.values()[i], so these labels must stay in the enum's declaration
     * order.
     */
    private static final String[] NAMES = {"正式环境", "预发布环境", "测试环境"};
    private final AlertDialog dialog;

    public EnvSwitchDialog(Context context, final ConfigManager configManager) {
        final ConfigManager.Environment[] environments = ConfigManager.Environment.values();
        // The current environment's ordinal preselects its row.
        int checked = configManager.getEnvironment().ordinal();
        dialog = new AlertDialog.Builder(context)
                .setTitle("切换环境")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        configManager.setEnvironment(environments[which]);
                        d.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
