package com.oblatia.sdk.common.filestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Values written through FileStoreProxy (as the Application opened it), under the names its
 * callers use, come back on later calls and are kept in the preferences the next start reads; a
 * named store (HttpDNSInterceptor's "cache-dns") is kept apart from the global "G_FileStoreProxy".
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoreProxyTest {

    @Test
    public void keepsAndReturnsValuesAcrossCalls() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(FileStoreProxy.getString("virtual_token"));
        assertFalse(FileStoreProxy.getBoolean("jump_welcome", false));
        assertEquals("0", FileStoreProxy.getStringOrDefault("db_last_taken_date", "0", null));

        FileStoreProxy.setString("virtual_token", "token-1");
        FileStoreProxy.setBoolean("jump_welcome", true);
        FileStoreProxy.setInt("last_version_code", 7);
        FileStoreProxy.setLong("time_line_sync", 1234567890123L);
        FileStoreProxy.setValue("baby.example", "10.0.0.8", "cache-dns");
        FileStoreProxy.setString("virtual_token", "token-2");

        assertEquals("token-2", FileStoreProxy.getValue("virtual_token"));
        assertTrue(FileStoreProxy.getBoolean("jump_welcome", false));
        assertEquals(7, FileStoreProxy.getInt("last_version_code", 0));
        assertEquals(1234567890123L, FileStoreProxy.getLong("time_line_sync", 0L));
        assertEquals("10.0.0.8", FileStoreProxy.getValue("baby.example", "cache-dns"));
        assertNull(FileStoreProxy.getValue("baby.example"));
        // kept where the next start of the app reads them
        assertEquals("token-2", app.getSharedPreferences("G_FileStoreProxy", Context.MODE_PRIVATE)
                .getString("virtual_token", null));
        assertEquals("10.0.0.8", app.getSharedPreferences("cache-dns", Context.MODE_PRIVATE)
                .getString("baby.example", null));
    }
}
