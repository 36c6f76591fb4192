/*
 * Holds one poll option: its id, label, optional image, vote share and whether the current user
 * picked it.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 投票的一个选项
 */
public class VoteOptionModel implements Serializable {
    private static final long serialVersionUID = -6658092419632504197L;

    public int id;
    public String name;
    public String image;
    /** 得票百分比，0~100 */
    public int rate;
    /** 当前用户选中了它 */
    public boolean is_selected;
}
