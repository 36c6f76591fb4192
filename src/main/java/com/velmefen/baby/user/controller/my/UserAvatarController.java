/*
 * Handles avatar work for the user module. startAvatarTask submits a task named
 * "user_avatar_thread" whose run body does nothing. copyFile is a private helper that copies one
 * file's bytes into another.
 */
package com.velmefen.baby.user.controller.my;

import com.oblatia.sdk.common.task.task.HttpRunnable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * 用于头像处理
 */
public class UserAvatarController extends BabyUserAvatarController {

    @Inject
    public UserAvatarController() {
        super();
    }

    public void startAvatarTask() {
        submitTask("user_avatar_thread", new HttpRunnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Overwrites dst, since FileOutputStream truncates an existing file. Failures are only
     * printed, so the caller cannot tell whether the copy completed.
     */
    private void copyFile(File src, File dst) {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Transfer bytes from in to out
            byte[] buf = new byte[2048];
            int len;
            // Only len bytes are written because the last read usually fills just part of the
            // buffer; for example, a 5000-byte file is read as 2048, 2048 and 904 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output flushes its remaining bytes; without it the tail of
                // the copy could be lost.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
