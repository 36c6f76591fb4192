package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 用户设置或更换了医院
 */
public class SetHospitalEvent {
}
