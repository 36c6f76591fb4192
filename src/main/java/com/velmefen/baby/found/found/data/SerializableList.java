/*
 * Wraps a list and a tag in a Serializable holder. Serializing it works only if the list and its
 * elements are serializable themselves, and the list is stored as given, not copied.
 */
package com.velmefen.baby.found.found.data;

import java.io.Serializable;
import java.util.List;

public class SerializableList<T> implements Serializable {
	private String tag;
	public SerializableList(List<T> list) {
		super();
		this.list = list;
	}
	public SerializableList(){}
	private List<T> list;
	public List<T> getList(){
		return list;
	}
	public void setList(List<T> list){
		this.list=list;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
