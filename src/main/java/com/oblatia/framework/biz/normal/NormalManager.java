/*
 * Runs a fixed series of environment checks once, on a background thread, and shares their outcome
 * through one singleton result object. The first checkNormal call starts the thread and returns a
 * separate empty result. Later calls return the shared object, whose flag and data fill in as the
 * checks complete.
 */
package com.oblatia.framework.biz.normal;

import android.content.Context;

import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.sdk.core.LogUtils;

public class NormalManager {
    static NormalManager instance=new NormalManager();
    BizResult<String> bizResult=null;
    /**
     * Set on the first call and never cleared here, so the check thread is started at most once
     * per process, even if it ends early.
     */
    volatile boolean checking=false;
    private NormalManager(){}
    public static NormalManager getInstance(){
        return instance;
    }

    /**
     * 首次调用时在后台线程中开始检测并返回空结果，之后返回检测结果
     */
    public BizResult<String> checkNormal(final Context context){
        if (bizResult==null&&checking==false){
            checking=true;
            // Set before the thread starts, so a call while the check runs gets this (not yet
            // flagged) result instead of null.
            bizResult=new BizResult<String>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each check that matches sets the flag and overwrites data, so data holds
                        // the code of the last matching check in this order. For example, if
                        // checks 2 and 5 both match, data ends as "5". Note that check 11 runs
                        // before check 10.
                        if (FindNotNormalUtil.isAbnormalReason1(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("1");
                        }
                        if (FindNotNormalUtil.isAbnormalReason2(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("2");
                        }
                        if (FindNotNormalUtil.isAbnormalReason3(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("3");
                        }
                        if (FindNotNormalUtil.isAbnormalReason4(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("4");
                        }
                        if (FindNotNormalUtil.isAbnormalReason5(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("5");
                        }
                        if (FindNotNormalUtil.isAbnormalReason6()){
                            bizResult.setFlag(true);
                            bizResult.setData("6");
                        }
                        if (FindNotNormalUtil.isAbnormalReason7()){
                            bizResult.setFlag(true);
                            bizResult.setData("7");
                        }
                        if (FindNotNormalUtil.isAbnormalReason8()){
                            bizResult.setFlag(true);
                            bizResult.setData("8");
                        }
                        if (FindNotNormalUtil.isAbnormalReason11(context)){
                            bizResult.setFlag(true);
                            bizResult.setData("11");
                        }
                        if (FindNotNormalUtil.isAbnormalReason10()){
                            bizResult.setFlag(true);
                            bizResult.setData("10");
                        }
                    }catch (Exception e){
                        LogUtils.d("normal",e.getLocalizedMessage());
                    }
                }
            }).start();
            // This fresh object is not the one the thread updates, so the first caller always sees
            // an unflagged result.
            return (new BizResult<String>());
        }else {
            return bizResult;
        }
    }
}
