/*
 * Fetches the simplified time-axis data and the baby's profile on background tasks and reports
 * both through the default EventBus. requestTimeAxis passes the stored baby serial number, token
 * and user id to TimeAxisManager and posts the raw HttpResult in a SimpleTimeAxisEvent, while
 * getTimeAxisList reads the list TimeAxisManager keeps for the user. requestSimpleBabyInfo asks
 * SimpleTimeAxisManager for the baby data, decodes it, stores serial number, birthday and avatar,
 * and posts an UpdateSimpleBabyInfoEvent. Born-day text is computed from the stored birthday
 * against today.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.BabyAppController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.HttpUtils;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 简版时间轴Controller
 */
@Singleton
public class SimpleTimeAxisController extends BabyAppController  {

	private static final String TAG = SimpleTimeAxisController.class
			.getName();

    @Inject TimeAxisManager manager;
    @Inject SimpleTimeAxisManager simpleTimeAxisManager;
    @Inject public SimpleTimeAxisController() {

    }

    /**
     * Carries the parsed profile to subscribers; babyInfo is null when the request fails, returns
     * no result or reports a nonzero error code.
     */
    public static class UpdateSimpleBabyInfoEvent {
        public BabyInfoDO babyInfo;

        public UpdateSimpleBabyInfoEvent(BabyInfoDO babyInfo) {
            this.babyInfo = babyInfo;
        }
    }

    /**
     * 请求时间轴列表数据
     */
    public void requestTimeAxis() {
        // The task runs off the caller's thread, so the result reaches the UI only as an event.
        submitTask(" SimpleTimeAxisRequest", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = manager.fetchTimeAxis(getHttpHelper(), getBabySn(), getToken(), getUserId());
                EventBus.getDefault().post(new SimpleTimeAxisEvent(result));
            }
        });
    }

    /**
     * 获取简版时间轴列表
     */
    public List<TimeAxisModel> getTimeAxisList(){
        return manager.getTimeAxisList(getUserId());
    }

    /**
     * 计算宝宝当前已出生的时间
     */
    public String getBornDayText() {
        String birthday = getBabyBirthday();
        return formatBornDay(birthday);
    }

    public String formatBornDay(String birthday) {
        // Parses the birthday string, then formats the span from that date to today through
        // BabyBronDayUtil.
        String datetext = BabyBronDayUtil.getBornDayText(BabyBronDayUtil.parseDate(birthday), BabyBronDayUtil.getToday());
        return datetext;
    }

    public void requestSimpleBabyInfo() {
        submitTask("requestSimpleBabyData", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = simpleTimeAxisManager.fetchBabyData(getHttpHelper(), getBabySn(), getToken());
                BabyInfoDO babyInfo = null;
                // A missing result or a nonzero error_code posts an event with a null babyInfo, so
                // subscribers must handle null.
                if (result == null || result.getResult() == null || ((EncryptDO)result.getResult()).error_code != 0) {
                    EventBus.getDefault().post(new UpdateSimpleBabyInfoEvent(babyInfo));
                } else {
                        EncryptDO data = ((EncryptDO)result.getResult());
                        // Mode 1 means the data field is decrypted to JSON before parsing; any
                        // other mode parses data directly as JSON.
                        if (((EncryptDO)result.getResult()).mode == 1) {
                            String jsonStr = HttpUtils.decrypt(data.data);
                            LogUtils.debug("requestBabySn decrypt result: ", jsonStr);

                            babyInfo = JSON.parseObject(jsonStr, BabyInfoDO.class);
                            // Stored values are replaced only when the parsed profile has a
                            // non-empty serial number; otherwise the event still carries whatever
                            // was parsed.
                            if (null != babyInfo && !StringUtils.isEmpty(babyInfo.getBaby_sn())) {
                                setBabySn(babyInfo.getBaby_sn());
                                setStoredBirthday(babyInfo.getBirthday());
                                setStoredAvatar(babyInfo.getAvatar());
                            }
                        } else {
                            babyInfo = JSON.parseObject(data.data, BabyInfoDO.class);
                            if (null != babyInfo && !StringUtils.isEmpty(babyInfo.getBaby_sn())) {
                                setBabySn(babyInfo.getBaby_sn());
                                setStoredBirthday(babyInfo.getBirthday());
                                setStoredAvatar(babyInfo.getAvatar());
                            }
                        }
                        // Posted in both modes, even when nothing was stored.
                        EventBus.getDefault().post(new UpdateSimpleBabyInfoEvent(babyInfo));
                }
            }
        });
    }


    /**
     * Wraps the unprocessed HttpResult; the field is package-private, so only code in this package
     * can read it.
     */
    public static class SimpleTimeAxisEvent {

        HttpResult result;

        public SimpleTimeAxisEvent(HttpResult result) {
            this.result = result;
        }

    }

}
