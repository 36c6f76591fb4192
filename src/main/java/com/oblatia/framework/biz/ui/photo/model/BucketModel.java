package com.oblatia.framework.biz.ui.photo.model;

import java.io.Serializable;

/**
 * An album of the gallery: its id, name, cover picture (the newest) and number of pictures.
 */
public class BucketModel implements Serializable {
    public long Id;
    public String Name;
    public String Cover;
    public int PhotoCount;
}
