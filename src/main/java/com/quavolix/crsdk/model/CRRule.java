/*
 * A serializable holder of URL and keyword strings and their ignore counterparts, with no logic of
 * its own.
 */
package com.quavolix.crsdk.model;

import java.io.Serializable;

public class CRRule implements Serializable {
    public String urls;


    public String keywords;


    public String urls_ignore;

    public String keywords_ignore;
}
