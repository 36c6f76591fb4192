package com.velmefen.baby.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.found.found.ui.FoundHistoryActivity;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.VaccineDetailAcitivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.BabyInformationActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendInviteActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.FriendManageActivity;
import com.velmefen.baby.ui.main.timeaxis.babyinfo.TimeAxisBabyInfoActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.moment.detail.TimeAxisDetailActivity;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.myprofile.BindingActivity;
import com.velmefen.baby.user.ui.my.myprofile.ContactWayActivity;
import com.velmefen.baby.user.ui.my.myprofile.MyProfileActivity;
import com.velmefen.baby.user.ui.my.setting.CommonSettingActivity;
import com.velmefen.baby.user.ui.my.setting.NotifySettingActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinActivity;
import com.velmefen.baby.user.ui.my.ucoin.UCoinDetailActivity;
import com.velmefen.seeyou.message.app.IMsgJumpListener;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgJumpListener implements IMsgJumpListener {
    @Inject
    IBabyInfoManager mIBabyInfoManager;
    @Inject
    MsgJumpListener(){

    }

    /**
     * Routes on push_type. A null message gives null. A matching branch returns its own intent. An
     * unmatched type, an unmet condition (empty url, not owner) or a caught exception falls
     * through to the "/home" main screen.
     */
    @Override
    public Intent getJumpIntent(Context context,MsgModel message) {
        Intent intent = null;
        if (message != null) {

            try {
                // 系统自定义通知
                if(message.push_type == 5000){
                        return MyMsgActivity.createIntent(context);

                }else if(message.push_type == 5001){
                    // An empty url does not return here and falls through to "/home".
                    if (!StringToolUtils.isEmpty(message.message.url)) {
                        return WebViewActivity.getIntentOutside(message.message.url);
                    }
                    // 申诉结果跳转到内部链接
                }else if(message.push_type == 5002){
                    if (!StringToolUtils.isEmpty(message.message.url)) {
                        // A message already marked done shows a toast and returns null, so jump
                        // starts nothing.
                        if(message.getIs_done()){
                            ToastUtils.show(context,"你已经申诉过啦，管理员处理结果会以消息通知你~");
                            return intent;
                        }
                        return WebViewActivity.getIntent(context,message.message.url,"",true,true,true);

                    }
                }else if(message.push_type == 5003){
                    return MainActivity.createIntent(context,"/photos");
                }else if(message.push_type == 5004){
                    return TimeMomentActivity.createIntent(context,message.message.tiemstamp);
                }else if(message.push_type == 5005){
                    return TimeAxisDetailActivity.createIntent(context);
                }else if(message.push_type == 5006){
                    return buildClassIntent(context, TimeAxisBabyInfoActivity.class);
                }else if(message.push_type == 5007){
                    // Always returns null, so no screen opens for this type.
                    return intent;
                }else if(message.push_type == 5008){
                    return MainActivity.createIntent(context,"/circles");
                }else if(message.push_type == 5009){
                    return TopicDetailActivity.createIntent(context,message.message.topic_id);
                }else if (message.push_type == 5010) {// 专区
                    return CommunityBlockActivity.createIntent(context, message.message.forum_id);
                }else if (message.push_type == 5011) {
                    // Opens the main screen on "/circles" first. The tab-switch event is posted
                    // 250 ms later, and the returned search intent is started on top.
                    MainActivity.start(context, "/circles");

                    //发送社区tab切换事件
                    new Handler().postDelayed(new SwitchCommunityTabTask(this), 250);

                    return SearchResultActivity.createIntent(context,
                            SearchConfigModel.newBuilder().setKeyword(message.message.attr_text).build());
                }else if (message.push_type == 5012) {
                    return SearchResultActivity.createIntent(context,
                            SearchConfigModel.newBuilder().setKeyword(message.message.attr_text).build());
                }else if(message.push_type == 5013){
                    return MainActivity.createIntent(context,"/tools");
                }else if(message.push_type == 5014){
                    // 5014 and 5018 both give HAWActivity with 2, and 5015 and 5019 both give it
                    // with 1.
                    return HAWActivity.createIntent(context,2) ;
                }else if(message.push_type == 5015){
                    return HAWActivity.createIntent(context,1) ;
                }else if(message.push_type == 5016){
                    return  FoundHistoryActivity.createIntent(context,2);
                }else if(message.push_type == 5017){
                    return  FoundHistoryActivity.createIntent(context,1);
                }else if(message.push_type == 5018){
                    return  HAWActivity.createIntent(context,2);
                }else if(message.push_type == 5019){
                    return  HAWActivity.createIntent(context,1);
                }else if(message.push_type == 5020){
                    return buildClassIntent(context,VaccineActivity.class);
                //疫苗提醒推送 -> 疫苗详情
                }else if(message.push_type == 5021){
                    return VaccineDetailAcitivity.getStartIntent(context,message.message.tid,false);
                }else if(message.push_type == 5022){
                    return buildClassIntent(context,MyProfileActivity.class);
                }else if(message.push_type == 5023){
                    return buildClassIntent(context,BabyInformationActivity.class);
                //好友邀请
                }else if(message.push_type == 5024){
                    return buildClassIntent(context,FriendInviteActivity.class);
                }else if(message.push_type == 5025){
                    return MyTopicFragmentActivity.createIntent(context,2);
                }else if(message.push_type == 5026){
                    return MyTopicFragmentActivity.createIntent(context,0);
                //意见反馈
                }else if(message.push_type == 5027){
                    return buildClassIntent(context,FeedBackActivity.class);
                //设置
                }else if(message.push_type == 5028){
                    return buildClassIntent(context,SetActivity.class);
                //推送设置
                }else if(message.push_type == 5029){
                    return buildClassIntent(context,NotifySettingActivity.class);
                }else if(message.push_type == 5030){
                    return buildClassIntent(context,CommonSettingActivity.class);
                //uCoin
                }else if(message.push_type == 5031){
                    // 5031 and 5035 open the same screen. 5037 has no branch and goes to "/home".
                    return buildClassIntent(context,UCoinActivity.class);
                }else if(message.push_type == 5032){
                    return UCoinDetailActivity.getNotifyIntent(context,0);
                }else if(message.push_type == 5033){
                    return UCoinDetailActivity.getNotifyIntent(context,1);
                }else if(message.push_type == 5034){
                    return UCoinDetailActivity.getNotifyIntent(context,2);
                }else if(message.push_type == 5035){
                    return buildClassIntent(context,UCoinActivity.class);
                }else if(message.push_type == 5036){
                    return buildClassIntent(context,BindingActivity.class);
                }else if(message.push_type == 5038){
                    return buildClassIntent(context,ContactWayActivity.class);
                }else if(message.push_type == 5039){
                    // Only when getIs_own is 1. Any other value, or an exception from a null baby
                    // info, ends at "/home".
                    if (mIBabyInfoManager.getBabyInfo().getIs_own() == 1) {
                        return FriendManageActivity.buildIntent(context,message.message.identity_id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for every non-null message that did not return earlier.
            intent = MainActivity.createIntent(context, "/home");
        }
        return intent;
    }

    @Override
    public void jump(Activity activity,MsgModel message) {
        if (message == null) return;
        // push_type is overwritten with uri_type, so jump routes on uri_type. This line is outside
        // the try, so a null message.message throws to the caller.
        message.push_type = message.message.uri_type;
        Intent intent = getJumpIntent(activity,message);
        if(intent != null){
            activity.startActivity(intent);
        }
    }

    public android.content.Intent buildClassIntent(Context context, Class<?> cls) {
        // A null class gives null. FLAG_ACTIVITY_NEW_TASK lets the intent start from a
        // non-activity context.
        return cls == null ? null : new android.content.Intent(context, cls).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void jumpToNotifySetting(Context context) {
        Helper.startActivity(context, NotifySettingActivity.class);
    }

    @Override
    public void jumpToTopicDetail(Context context, int type, int forumId, int topicId, int reviewId, String resId, boolean isCanResy) {
        // Only type, forumId and resId are passed on. topicId, reviewId and isCanResy have no
        // effect.
        TopicDetailActivity.openFromMessage(context, type, forumId, resId, true, null);
    }

    private static class SwitchCommunityTabTask implements Runnable {
        final  MsgJumpListener listener;

        SwitchCommunityTabTask(MsgJumpListener listener) {
            this. listener = listener;
        }

        @Override
        public void run() {
            // Runs on the thread whose Handler queued it, 250 ms after the 5011 branch.
            EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
        }
    }
}
