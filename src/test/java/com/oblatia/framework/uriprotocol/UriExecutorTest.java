package com.oblatia.framework.uriprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.dilutions.QuavolixDilutions;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriExecutorTest {

    public static class TargetActivity extends Activity {
    }

    private Application app;
    private UriExecutor executor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UIInterpreter interpreter = new UIInterpreter(app);
        // The real assets/uiInterpreter.conf comes with the target screens; this test's own conf
        // stands in for it.
        Properties conf = new Properties();
        try (InputStream in = getClass().getResourceAsStream("uiInterpreter.conf")) {
            conf.load(in);
        }
        Map<String, String> routes = new HashMap<String, String>();
        for (String path : conf.stringPropertyNames()) {
            routes.put(path, conf.getProperty(path));
        }
        interpreter.actionsMap = routes;
        executor = new UriExecutor();
        executor.addInterpreter(interpreter);
    }

    @Test
    public void uriOpensTheMappedScreenWithItsParams() throws Exception {
        JSONObject params = new JSONObject();
        params.put(UIInterpreterParam.getParamKey(UIParam.FORUM_ID), "12");
        params.put(UIInterpreterParam.getParamKey(UIParam.URL), "http://127.0.0.1/a?b=c&d=中文");
        String uri = "oblatia.yuer:///test/screen?params=" + UIInterpreterParam.encode(params.toString());

        assertTrue(executor.execute(uri));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/test/screen", intent.getStringExtra("uri-call-path"));
        assertTrue(UIInterpreterParam.isFromUri(intent));
        assertEquals("12", UIInterpreterParam.getValue(UIParam.FORUM_ID, intent));
        assertEquals("http://127.0.0.1/a?b=c&d=中文", UIInterpreterParam.getParam(UIParam.URL, intent));
        // The form the screens parse themselves: {"params": "<json>"}
        JSONObject extra = new JSONObject(intent.getStringExtra("uri-call-param"));
        assertEquals("12", new JSONObject(extra.getString("params")).getString("forum_id"));
    }

    @Test
    public void unknownPathOrSchemeIsRefused() {
        assertFalse(executor.execute("oblatia.yuer:///test/unknown"));
        assertFalse(executor.execute("http://127.0.0.1/test/screen"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paramsWithoutWrapperAndMissingKeysAreRead() throws Exception {
        // handleTabCategory puts the keys straight into uri-call-param
        Intent intent = new Intent();
        intent.putExtra("uri-call-path", "/circles");
        intent.putExtra("uri-call-param", new JSONObject().put("category_tab", "1").toString());
        assertEquals("1", UIInterpreterParam.getValue(UIParam.COMMUNITY_CATEGORY_TAB, intent));
        assertNull(UIInterpreterParam.getValue(UIParam.FORUM_ID, intent));
        assertFalse(UIInterpreterParam.hasParam(new Intent()));
    }

    @Test
    public void paramMapDecodesOnlyParams() {
        String encoded = UIInterpreterParam.encode("{\"url\":\"a+b/c\"}");
        Map<String, String> map = UriInterpreter.getParamMap(Uri.parse("oblatia.yuer:///x?params=" + encoded + "&from=web"));
        assertEquals("{\"url\":\"a+b/c\"}", map.get("params"));
        assertEquals("web", map.get("from"));
        assertEquals("oblatia.yuer:///login", UIInterpreterParam.getUri(UIPath.LOGIN, new JSONObject()));
    }

    @Test
    public void missingConfLeavesNoRoutes() {
        assertFalse(QuavolixDilutions.init(app, "no-such.conf"));
        assertTrue(QuavolixDilutions.getInstance().getRoutes().isEmpty());
        assertFalse(new UIInterpreter(app).handleUri("oblatia.yuer:///test/screen"));
    }
}
