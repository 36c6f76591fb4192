package com.quavolix.crsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmefen.baby.StartTestEnv;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/**
 * The ads the ad tests put on the local server's ad part, and what they read back from it.
 */
final class CRTestEnv {
    private CRTestEnv() {
    }

    /**
     * The local server with none of the ads, reports and settings earlier tests left, once the ad
     * SDK's start (the app's) has had the server's answers.
     */
    static LocalServer server() throws Exception {
        StartTestEnv.settleTasks();
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer server = LocalServer.start();
        for (String table : new String[]{"ads", "ad_closes", "ad_statistics", "ad_config", "ad_positions", "ad_rules"}) {
            server.store().table(table).clear();
        }
        return server;
    }

    /** takes the test's ads off the server, so that later screens of other tests show none */
    static void removeAds() {
        LocalServer.start().store().table("ads").clear();
    }

    /** an ad of the ad server, its picture kept on the server as an uploaded file */
    static Map<String, Object> ad(LocalServer server, String id, int pageId, int position, int ordinal, String title)
            throws Exception {
        server.store().files().put("ad/" + id + ".png", png());
        Map<String, Object> ad = new HashMap<String, Object>();
        ad.put("id", id);
        ad.put("pageid", pageId);
        ad.put("position", position);
        ad.put("ordinal", ordinal);
        ad.put("source", "myad");
        ad.put("source_type", 1);
        ad.put("title", title);
        ad.put("has_shut_action", 1);
        ad.put("images", Arrays.asList(server.url() + "/ad/" + id + ".png"));
        server.store().table("ads").add(ad);
        return ad;
    }

    /**
     * Whether the ad server got a statistics post of this action for this ad.
     */
    static boolean hasStatistics(LocalServer server, String adId, int action) {
        List<Map<String, Object>> posts = server.store().table("ad_statistics");
        for (Map<String, Object> post : posts) {
            if (adId.equals(String.valueOf(post.get("ad_id"))) && String.valueOf(action).equals(String.valueOf(post.get("action")))) {
                return true;
            }
        }
        return false;
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
