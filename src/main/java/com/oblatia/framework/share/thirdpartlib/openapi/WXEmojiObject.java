/*
 * Carries an emoji file path and writes it into a share Bundle under a type-specific key.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.os.Bundle;

public class WXEmojiObject implements IMediaObject {
    /** the emoji file's absolute path */
    public String emojiPath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxemojiobject_emojiPath", emojiPath);
    }
}
