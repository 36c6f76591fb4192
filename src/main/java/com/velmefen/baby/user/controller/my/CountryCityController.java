/*
 * Turns an iterator of strings into a list sorted in natural String order.
 */
package com.velmefen.baby.user.controller.my;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CountryCityController {
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * Static, so each new instance overwrites the one context shared by all instances.
     */
    private static Context context;
    public CountryCityController(Context cont){
        this.context=cont;
    }
    public List<String> toSortedList(Iterator<String> iterator){
        List<String> list=new ArrayList<String>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return sortList(list);
    }
    /**
     * Sorts the given list in place and returns that same list object rather than a copy.
     */
    private static List<String> sortList(List<String> list) {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((String)lhs).compareTo((String)rhs);
            }
        });
        return list;
    }
}
