/*
 * Drives the time-axis detail screen on top of TimeMomentController. It saves date titles and
 * edited timeline entries through TimeAxisManager, reads and caches tags through
 * TimeAxisDetailManager, checks delete permission and saves photos to the album. Network and image
 * work runs inside executeTask. Results reach the screen as DetailChangedDataEvent,
 * CheckDeletePowerEvent and GetTagListEvent on EventBus, not as return values. The baby sn,
 * identity id, HTTP helper and the getTimeJumpOffset value come from the superclass.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import android.content.Context;
import android.graphics.Bitmap;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TagModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisPowerModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentController;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TimeAxisDetailController extends TimeMomentController {
    @Inject
    TimeAxisDetailManager manager;
    @Inject
    TimeAxisManager timeAxisManager;

    /**
     * 插入日期title
     * 
     * @param title
     * @param date
     */
    public void addDateTitle(String title, long date) {
        DateTitleModel tag = new DateTitleModel();
        // getTimeJumpOffset supplies both the model's user id and the id argument of
        // saveDateTitle. needSync 1 marks the title the same way updateTimeLine marks edited
        // entries.
        tag.setUserId(getTimeJumpOffset());
        tag.setDate(date);
        tag.setTitle(title);
        tag.setNeedSync(1);
        timeAxisManager.saveDateTitle(tag, date, getTimeJumpOffset(), getBabySn());
    }

    /**
     * 保存图片到本地
     * 
     * @param context
     * @param url
     */
    public void saveBitmap(final Context context, final String url) {

        executeTask("saveBitmap", new HttpRunnable() {
            @Override
            public void run() {
                // Checks run in order: empty url, then a bitmap that could not be loaded, then no
                // SD card. Each failed check shows its own toast and ends the task without saving.
                if (StringToolUtils.isEmpty(url)) {
                    ToastUtils.show(context, context.getString(R.string.save_photo_fail));
                    return;
                }
                Bitmap bitmap = FrescoPainter.getInstance().loadBitmap(url);
                if (bitmap == null) {
                    ToastUtils.show(context, context.getString(R.string.save_photo_fail));
                    return;
                }
                if (!FileUtils.hasSdcard()) {
                    ToastUtils.show(context, context.getString(R.string.please_put_sdcard));
                    return;
                }
                ToastUtils.show(context, context.getString(R.string.save_into_photo_album));
                PhotoController.getInstance(context).saveToAlbum(context, bitmap);
            }
        });
    }

    /**
     * 修改时间
     * 
     * @param position 位置
     * @param newModel 需要更改的实体
     */
    public int updateTimeLine(int position, TimeLineModel newModel) {

        // 1.本地数据更新  并且 返回的是更新状态
        newModel.setNeedSync(1);
        newModel.setUpdated_at(String.valueOf(BabyTimeUtil.currentTimeSecondsGmt8()));
        // The local row is written before the event is posted, and the event is posted whatever
        // updateTimeLine returned.
        int result = timeAxisManager.updateTimeLine(newModel, getTimeJumpOffset(), getBabySn());
        // 2.刷新时光轴事件
        EventBus.getDefault().post(new DetailChangedDataEvent(false, position, newModel));
        return result;
    }

    /**
     * 刷新对应的数据
     * 
     * @param position
     * @param newModel
     */
    public void notifyChanged(int position, TimeLineModel newModel) {
        // Unlike updateTimeLine, this posts with removed set to true and writes nothing locally.
        EventBus.getDefault().post(new DetailChangedDataEvent(true, position, newModel));

    }

    /**
     * Carries the list position and the entry to subscribers. removed is false after an edit and
     * true when posted from notifyChanged.
     */
    public static class DetailChangedDataEvent {
        public boolean removed = false;
        public int position;
        public TimeLineModel model;

        public DetailChangedDataEvent(boolean removed, int position, TimeLineModel model) {
            this.removed = removed;
            this.position = position;
            this.model = model;
        }
    }

    @Override
    public String formatTimeTitle(long taken_at) {
        // taken_at is in seconds and is multiplied by 1000 for Date; for example, 1500000000
        // becomes 1500000000000 ms. The age is counted from the baby birthday parsed by
        // parseDashDate.
        String hour = BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(getBabyBirthday()), new Date(
                taken_at * 1000));
        return hour;
    }

    /**
     * 检查删除权限
     * 
     * @param position 选中列表下标
     */
    public void checkDeletePower(final int position) {
        executeTask("checkPowerRequest", new HttpRunnable() {
            @Override
            public void run() {
                TimeAxisPowerModel power = timeAxisManager.checkPower(
                        getHttpHelper(), getTimeJumpOffset(), getBabySn(), getIdentityId());
                // A null power skips the status update, but the event is still posted carrying
                // null, so subscribers must handle a failed check.
                if (null != power) {
                    onStatusChanged(power.getPower());
                }
                EventBus.getDefault().post(new CheckDeletePowerEvent(power, position));
            }
        });
    }

    public static class CheckDeletePowerEvent {
        public TimeAxisPowerModel power;
        public int position;

        public CheckDeletePowerEvent(TimeAxisPowerModel power2, int position2) {
            power = power2;
            position = position2;
        }
    }

    public void getTagList(final boolean check) {

        executeTask("GetTagListEvent", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = manager.requestTags(getHttpHelper(), getBabySn());
                List<TagModel> tagList = null;
                // If the result is not successful, or any JSON step throws, tagList stays null and
                // the event is still posted.
                if (result.isSuccess()) {
                    try {
                        JSONObject objResult = new JSONObject(result.getResult().toString());
                        String data = objResult.optString("data");
                        int mode = objResult.optInt("mode");
                        // mode 为 1 时 data 需要先解密
                        if (mode == 1) {
                            data = SocketClientManager.getInstance()
                                    .decrypt(data);
                        }
                        LogUtils.d("GetTagRequest", "DATA:" + data);
                        LogUtils.d("GetTagRequest", "return data:" + result.getResult().toString());
                        // The data, decrypted when mode is 1, is itself a JSON object whose tag
                        // field holds the tag array as a string.
                        objResult = new JSONObject(data);
                        String tags = objResult.optString("tag");
                        // An empty tag string leaves tagList null rather than an empty list.
                        if (!StringUtils.isEmpty(tags)) {
                            YuerJSONUtil parser = new YuerJSONUtil();
                            tagList = parser.parseArray(TagModel.class, tags);
                            saveTags(tagList);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // check is only passed through to the event for the subscriber to read.
                EventBus.getDefault().post(new GetTagListEvent(tagList, check));
            }
        });
    }

    private void saveTags(List<TagModel> tags) {
        // Null or empty lists are not saved, so the tags stored earlier stay in place.
        if (tags == null || tags.size() <= 0) {
            return;
        }
        manager.saveTags(tags);
    }

    /**
     * Returns the tags held by TimeAxisDetailManager; this method makes no request itself.
     */
    public List<TagModel> getTags() {
        return manager.getTags();
    }

    public static class GetTagListEvent {
        public List<TagModel> tags;
        /**
         * check is package-private, so only code in this package can read it, unlike the public
         * tags field.
         */
        boolean check = false;

        public GetTagListEvent(List<TagModel> tags, boolean check) {
            this.tags = tags;
            this.check = check;
        }
    }

}
