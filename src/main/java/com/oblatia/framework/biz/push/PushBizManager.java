/*
 * Holds the push adapters chosen by setupAdapters and forwards alias refreshes and stop requests
 * to each of them. Until setupAdapters runs, the list is empty, so the other methods do nothing.
 */
package com.oblatia.framework.biz.push;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.biz.push.mipush.MiPushAdapter;
import com.oblatia.framework.biz.push.socket.DefaultSocketAdapter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理控制器
 */
public class PushBizManager {
    private List<PushAdapter> adapters=new ArrayList<>();
    private Context context;
    static class Holder{
        static PushBizManager INSTANCE=new PushBizManager();
    }
    public static PushBizManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * type: 0 socket推送，1 小米推送，2 两者同时使用
     */
    public void setupAdapters(Context context,int type,Bundle params){
        this.context=context;
        adapters.clear();
        // Each adapter is initialized before it is added. A type other than 0, 1 or 2 leaves the
        // list empty, because it was cleared above.
        switch (type){
            case 0:{
                PushAdapter adapter=new DefaultSocketAdapter(params);
                adapter.init(context,params);
                adapters.add(adapter);
                break;
            }
            case 1:{
                PushAdapter adapter=new MiPushAdapter(params);
                adapter.init(context,params);
                adapters.add(adapter);
                break;
            }
            case 2:{
                PushAdapter adapter=new DefaultSocketAdapter(params);
                adapter.init(context,params);
                PushAdapter adapter1=new MiPushAdapter(params);
                adapter1.init(context,params);
                adapters.add(adapter);
                adapters.add(adapter1);
                break;
            }
        }
    }

    /**
     * 刷新账号，使用新的ID
     * @param newId
     */
    @Deprecated
    public void refreshAlias(long newId){
        for (PushAdapter adapter:adapters){
            // Clears the list returned by MiPushClient.getAllAlias once per adapter, before that
            // adapter receives the new id. This happens even when only the socket adapter is set
            // up.
            MiPushClient.getAllAlias(context).clear();
            adapter.refreshAlias(newId);
        }
    }
    /**
     * Same as refreshAlias, but passes isReset through to each adapter.
     */
    public void refreshAliasWithFlag(long newId,boolean isReset){
        for (PushAdapter adapter:adapters){
            MiPushClient.getAllAlias(context).clear();
            adapter.refreshAliasWithFlag(newId,isReset);
        }
    }
    public void stopAll(){
        for (PushAdapter adapter:adapters){
            adapter.stop();
        }
    }
}
