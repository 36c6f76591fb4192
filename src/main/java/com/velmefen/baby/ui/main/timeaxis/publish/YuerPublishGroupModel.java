/*
 * Mutable holder for a publish group's id, name and count, as public fields with setters.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

public class YuerPublishGroupModel {
	public String name;
	public int id;
	public int count;
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
