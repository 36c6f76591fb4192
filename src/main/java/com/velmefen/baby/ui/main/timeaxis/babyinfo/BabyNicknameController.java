/*
 * Saves a new baby nickname and announces it. saveNickname hands a Runnable to executeTask under
 * the name save_baby_nickname. When it runs, it changes the baby info record, writes it back
 * through setJumpInfo at the current time-jump offset, and posts UpdateBabyNicknameEvent on the
 * default EventBus.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class BabyNicknameController extends BabyTimeController {


    @Inject
    public BabyNicknameController() {
        super();
    }

    public void saveNickname(final String nickname) {
        executeTask("save_baby_nickname",

                new Runnable() {
                    @Override
                    public void run() {
                        BabyInfoDO bido = getBabyInfo();
                        // The record is read by getBabyInfo when the task runs, and the event is
                        // posted only after setJumpInfo returns.
                        bido.setNickname(nickname);
                        //更新babyinfo表
                        setJumpInfo(getTimeJumpOffset(), bido);
                        //发布更新nickname的事件
                        EventBus.getDefault().post(new ModifyBabyInfoEvent.UpdateBabyNicknameEvent(nickname));
                    }
                });

    }
}
