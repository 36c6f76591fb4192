/*
 * Downloads files served by the local test server through DLManager and compares the saved bytes
 * with the served ones. The first test also lists the requests the server saw for the file: a
 * HEAD, then GETs with Range headers in order, each covering at most 524288 bytes.
 */
package com.oblatia.sdk.common.download.bizs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velmefen.baby.StartTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import localserver.Call;
import localserver.LocalServer;

/**
 * A large file (as an update's apk or a patch) downloaded by DLManager from the local server:
 * its length first, then its parts in order by byte range.
 */
@RunWith(RobolectricTestRunner.class)
public class DLManagerTest {

    @Test
    public void aLargeFileIsFetchedInRangesInOrder() throws Exception {
        LocalServer server = LocalServer.start();
        byte[] content = new byte[600000];
        new Random(7).nextBytes(content);
        server.store().files().put("dl/patch.apk", content);
        Context context = StartTestEnv.app();
        File dir = new File(context.getCacheDir(), "dl");

        File file = DLManager.getInstance(context).downloadFile(server.url() + "/dl/patch.apk", dir.getPath(), true);
        // The saved file's name ends with an underscore followed by the url's file name.
        assertTrue(file.getName().endsWith("_patch.apk"));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        List<String> requests = new ArrayList<String>();
        for (Call call : server.store().calls()) {
            if (call.path.equals("/dl/patch.apk")) {
                // Each request is recorded as its method plus its range header when it has one, so
                // the HEAD shows on its own.
                requests.add(call.method + (call.header("range").isEmpty() ? "" : " " + call.header("range")));
            }
        }
        // Trace for 600000 bytes: the first range is bytes 0 to 524287, the first 524288 bytes;
        // the second starts at 524288 and ends at the last byte, 599999, holding the remaining
        // 75712.
        assertEquals(Arrays.asList("HEAD", "GET bytes=0-524287", "GET bytes=524288-599999"), requests);
    }

    @Test
    public void aFileOfWholeRangesIsFetchedWhole() throws Exception {
        LocalServer server = LocalServer.start();
        // 2 * 524288 makes the length a whole number of the 524288-byte ranges seen in the first
        // test; only the saved bytes are checked here.
        byte[] content = new byte[2 * 524288];
        new Random(11).nextBytes(content);
        server.store().files().put("dl/whole.apk", content);
        Context context = StartTestEnv.app();

        File file = DLManager.getInstance(context).downloadFile(server.url() + "/dl/whole.apk",
                new File(context.getCacheDir(), "dl").getPath(), true);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
