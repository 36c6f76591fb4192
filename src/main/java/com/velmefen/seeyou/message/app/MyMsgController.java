package com.velmefen.seeyou.message.app;

import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.oblatia.sdk.common.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 我的消息：读取、标记已读、删除。结果以事件发出。
 * 类型 1、2 为话题回复，逐条显示；其它类型（如 3 通知）在列表里合并为一条（merged），
 * 对合并的一条标记已读或删除作用于该类型的全部消息。
 */
@Singleton
public class MyMsgController {

    public static class GetMyMsgEvent {
        public List<MsgModel> messages;

        public GetMyMsgEvent(List<MsgModel> messages) {
            this.messages = messages;
        }
    }

    public static class DeleteMsgEvent {
        public int position;

        public DeleteMsgEvent(int position) {
            this.position = position;
        }
    }

    /** 某一类型消息的列表（我的通知页） */
    public static class GetMyNotifyEvent {
        public int type;
        public List<MsgModel> messages;

        public GetMyNotifyEvent(int type, List<MsgModel> messages) {
            this.type = type;
            this.messages = messages;
        }
    }

    /** 我的通知页删除了一条 */
    public static class DeleteNotifyEvent {
        public int position;

        public DeleteNotifyEvent(int position) {
            this.position = position;
        }
    }

    private final MsgManager msgManager;

    @Inject
    public MyMsgController(MsgManager msgManager) {
        this.msgManager = msgManager;
    }

    private long getUserId() {
        return MsgConfigurationController.getInstance().getUserInfo().getUserId();
    }

    /**
     * 读取当前用户保存的消息，发出 GetMyMsgEvent
     */
    public void markDataRead() {
        TaskManager.getInstance().submit("query-my-msg", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GetMyMsgEvent(getMessages(-1)));
            }
        });
    }

    /**
     * 读取某一类型的消息，发出 GetMyNotifyEvent
     */
    public void loadNotifies(final int type) {
        TaskManager.getInstance().submit("query-my-notify", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GetMyNotifyEvent(type, getMessages(type)));
            }
        });
    }

    List<MsgModel> getMessages(int type) {
        List<MsgModel> messages = new ArrayList<MsgModel>();
        for (BaseNotifyDO notify : msgManager.getNotifyList(getUserId())) {
            if (type != -1 && notify.type != type) {
                continue;
            }
            MsgModel model = MsgModel.create(notify.josnStr);
            model.id = notify.id;
            model.type = notify.type;
            model.is_read = notify.is_read;
            model.created_at = notify.created_at;
            messages.add(model);
        }
        return messages;
    }

    /**
     * 话题回复逐条保留；其它类型只保留最新的一条，未读数为该类型的未读条数，全部已读时才算已读
     */
    public List<MsgModel> mergeMessages(List<MsgModel> messages) {
        List<MsgModel> result = new ArrayList<MsgModel>();
        Map<Integer, MsgModel> merged = new LinkedHashMap<Integer, MsgModel>();
        for (MsgModel model : messages) {
            if (isReply(model)) {
                result.add(model);
                continue;
            }
            MsgModel first = merged.get(model.type);
            if (first == null) {
                model.merged = true;
                model.unread_count = model.is_read ? 0 : 1;
                merged.put(model.type, model);
                result.add(model);
            } else if (!model.is_read) {
                first.unread_count++;
                first.is_read = false;
            }
        }
        return result;
    }

    public int countUnread(List<MsgModel> messages) {
        int count = 0;
        for (MsgModel model : messages) {
            if (!model.is_read) {
                count++;
            }
        }
        return count;
    }

    static boolean isReply(MsgModel model) {
        return model.type == 1 || model.type == 2;
    }

    public void markRead(final MsgModel model) {
        TaskManager.getInstance().submit("mark-msg-read", new Runnable() {
            @Override
            public void run() {
                if (model.merged) {
                    msgManager.markRead(getUserId(), model.type);
                } else {
                    msgManager.markRead(model.id);
                }
                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    public void markAllRead() {
        NotifyManager.getInstance().cancelAll();
        TaskManager.getInstance().submit("mark-msg-read", new Runnable() {
            @Override
            public void run() {
                msgManager.markAllRead(getUserId());
                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    /**
     * 删除一条消息（合并的一条删除该类型的全部），完成后发出 DeleteMsgEvent
     */
    public void deleteMessage(final int position, final MsgModel model) {
        TaskManager.getInstance().submit("delete-msg", new Runnable() {
            @Override
            public void run() {
                if (model.merged) {
                    msgManager.delete(getUserId(), model.type);
                } else {
                    msgManager.delete(model.id);
                }
                EventBus.getDefault().post(new DeleteMsgEvent(position));
                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    /**
     * 我的通知页删除一条消息，完成后发出 DeleteNotifyEvent
     */
    public void deleteNotify(final int position, final MsgModel model) {
        TaskManager.getInstance().submit("delete-msg", new Runnable() {
            @Override
            public void run() {
                msgManager.delete(model.id);
                EventBus.getDefault().post(new DeleteNotifyEvent(position));
                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    public boolean isPushEnabled() {
        return MsgConfigurationController.getInstance().isPushEnabled();
    }

    public void setPushEnabled(boolean enabled) {
        MsgConfigurationController.getInstance().setPushEnabled(enabled);
    }

    public boolean isSoundEnabled() {
        return MsgConfigurationController.getInstance().isSoundEnabled();
    }

    public void setSoundEnabled(boolean enabled) {
        MsgConfigurationController.getInstance().setSoundEnabled(enabled);
    }

    public boolean isVibrateEnabled() {
        return MsgConfigurationController.getInstance().isVibrateEnabled();
    }

    public boolean isBadgeEnabled() {
        return MsgConfigurationController.getInstance().isBadgeEnabled();
    }
}
