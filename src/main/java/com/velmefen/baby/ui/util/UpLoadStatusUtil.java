package com.velmefen.baby.ui.util;

import de.greenrobot.event.EventBus;

/**
 * The state of the photo upload, shared by the time axis screens: each change is posted as an
 * UpLoadStatusChangedEvent.
 */
public class UpLoadStatusUtil {

    public enum UploadState {
        /** nothing to show */
        HIDE,
        START,
        UPLOADING,
        UPLOADING_PAUSE,
        /** waiting for a wifi network */
        WIFIPUBLSH,
        NET_BREAK,
        /** some pictures failed */
        FAILED,
        END
    }

    public static class UpLoadStatusChangedEvent {
        public UploadState state;

        public UpLoadStatusChangedEvent(UploadState state) {
            this.state = state;
        }
    }

    private static UpLoadStatusUtil instance;

    public static synchronized UpLoadStatusUtil getInstance() {
        if (instance == null) {
            instance = new UpLoadStatusUtil();
        }
        return instance;
    }

    public void setState(UploadState state) {
        EventBus.getDefault().post(new UpLoadStatusChangedEvent(state));
    }
}
