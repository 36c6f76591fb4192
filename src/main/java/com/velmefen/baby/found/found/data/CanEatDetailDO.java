/*
 * Holds the detail record for one food entry: an id, a category, a sort value, a title, icon,
 * image and several text fields, and a list of CanEatDetailCookBookDO entries. Four notice
 * integers come in pairs with four comment strings, named for baby, pregnant, puerpera and
 * lactation. Every field is reached through plain getters and setters that do no checking or
 * copying, so a list returned by getCookbook is the same object that was set. Callers that change
 * that list change this record. Fields left unset stay null for strings and the list, and 0 for
 * the integers.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

public class CanEatDetailDO  extends BabyBaseDO {
	private int id;
	private int category;
	private int baby_notice;
	private int pregnant_notice;
	private int puerpera_notice;
	private int lactation_notice;
	private int sort;
	private String baby_comment;
	private String title;
	private String icon;
	private String img;
	private String nutrition;
	private String pregnant_comment;
	private String puerpera_comment;
	private String lactation_comment;
	private String strategy;
	private String taboo_ingredient;
	/**
	 * Unlike the other fields, restriction and cookbook are package-private, so classes in this
	 * package can read or replace them without the accessors.
	 */
	String restriction;
	List<CanEatDetailCookBookDO> cookbook;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getBaby_notice() {
		return baby_notice;
	}
	public void setBaby_notice(int baby_notice) {
		this.baby_notice = baby_notice;
	}
	public int getPregnant_notice() {
		return pregnant_notice;
	}
	public void setPregnant_notice(int pregnant_notice) {
		this.pregnant_notice = pregnant_notice;
	}
	public int getPuerpera_notice() {
		return puerpera_notice;
	}
	public void setPuerpera_notice(int puerpera_notice) {
		this.puerpera_notice = puerpera_notice;
	}
	public int getLactation_notice() {
		return lactation_notice;
	}
	public void setLactation_notice(int lactation_notice) {
		this.lactation_notice = lactation_notice;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getBaby_comment() {
		return baby_comment;
	}
	public void setBaby_comment(String baby_comment) {
		this.baby_comment = baby_comment;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getNutrition() {
		return nutrition;
	}
	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}
	public String getPregnant_comment() {
		return pregnant_comment;
	}
	public void setPregnant_comment(String pregnant_comment) {
		this.pregnant_comment = pregnant_comment;
	}
	public String getPuerpera_comment() {
		return puerpera_comment;
	}
	public void setPuerpera_comment(String puerpera_comment) {
		this.puerpera_comment = puerpera_comment;
	}
	public String getLactation_comment() {
		return lactation_comment;
	}
	public void setLactation_comment(String lactation_comment) {
		this.lactation_comment = lactation_comment;
	}
	public String getStrategy() {
		return strategy;
	}
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
	public String getTaboo_ingredient() {
		return taboo_ingredient;
	}
	public void setTaboo_ingredient(String taboo_ingredient) {
		this.taboo_ingredient = taboo_ingredient;
	}
	public String getRestriction() {
		return restriction;
	}
	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}
	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<CanEatDetailCookBookDO> getCookbook() {
		return cookbook;
	}
	public void setCookbook(List<CanEatDetailCookBookDO> cookbook) {
		this.cookbook = cookbook;
	}
	/**
	 * @param titie the title to set
	 */
	public void setTitle(String titie) {
		this.title = titie;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}



}
