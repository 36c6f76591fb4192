/* Stand-in for the taobao newxp ads SDK (not served by any registry): loads no ads; every slot answers no fill. */
package com.taobao.newxp;

import org.json.JSONObject;

/** A promoted item of a feed; the stand-in never makes one. */
public class Promoter {
    public String title;
    public String img;
    public String url;
    public String price;
    public String ad_words;
    public String promoter;
    public String prom_act_pams;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("img", img);
            json.put("url", url);
            json.put("price", price);
            json.put("promoter", promoter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
