/* Stand-in for the Baidu mobile ads SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.baidu.mobads.interfaces;

public interface IXAdInstanceInfo {
    /** the ad's id */
    String getAdId();
}
