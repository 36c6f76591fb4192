package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

/**
 * What a WeChat message carries (text, picture, web page, emoji).
 */
public interface IMediaObject {
    void serialize(Bundle bundle);
}
