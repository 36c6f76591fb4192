package com.oblatia.framework.share;

import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Told the platform the user chose in a share list, before the share: gives what to share there
 * (info changed or another one); null stops the share.
 */
public interface ShareTypeChoseListener<T extends BaseShareInfo> {
    T onChoose(ShareType shareType, T info);
}
