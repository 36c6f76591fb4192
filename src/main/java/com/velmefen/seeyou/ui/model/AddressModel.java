package com.velmefen.seeyou.ui.model;

/**
 * @ClassName: AddressModel
 * @Description: 省市等地区类
 * 
 */
public class AddressModel {
    /**
     * Plain holder; id stays 0 and name null until assigned.
     */
    public int id;
    public String name;
}
