/*
 * Serializable holder for a tool tip's id, title, URL, image and text fields.
 */
package com.oblatia.app.common.model;

import java.io.Serializable;

public class ToolsTipModel implements Serializable {

    private static final long serialVersionUID = 151121851212L;
    public int id;
    public String title, url, image, introduction, summary;
}
