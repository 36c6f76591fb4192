/*
 * Holds the "my hospital" entry's icon, title and content text.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 社区首页上的"我的医院"入口
 */
public class HospitalGuideModel implements Serializable {
    private static final long serialVersionUID = 1894215329760236544L;

    public String icon;
    public String title;
    public String content;
}
