package com.velmefen.baby.common.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A map that can travel in an Intent or a Bundle, with a type naming what it holds (e.g. the
 * share contents of a tool page, by share type name).
 */
public class SerializableMap<K, V> implements Serializable {
    private Map<K, V> map;
    private String type;

    public SerializableMap() {
    }

    public SerializableMap(Map<K, V> map) {
        this.map = map;
    }

    public Map<K, V> getMap() {
        return map;
    }

    public void setMap(Map<K, V> map) {
        this.map = map;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
