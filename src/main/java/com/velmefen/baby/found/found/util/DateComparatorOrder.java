/*
 * Sorts FoundHisDo records oldest first by their yyyy-MM-dd date strings; compare casts both
 * arguments to FoundHisDo and hands them to compareByDateOrder.
 */
package com.velmefen.baby.found.found.util;

import com.velmefen.baby.found.found.data.FoundHisDo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DateComparatorOrder
     implements Comparator {
     @Override
     public int compare(Object obj, Object obj1)
     {
         return compareByDateOrder((FoundHisDo)obj, (FoundHisDo)obj1);
     }
 
     public int compareByDateOrder(FoundHisDo bookmark, FoundHisDo bookmark1)
     {
         Date bookmarkDate = parseDate(bookmark.date);
         Date bookmarkDate1 = parseDate(bookmark1.date);
         // Natural Date order: the earlier date gives a negative result and sorts first.
         return bookmarkDate.compareTo(bookmarkDate1);
     }
 
     public static Date parseDate(String dateString)
     {
         ParsePosition pos = new ParsePosition(0);
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
         // The ParsePosition form of parse returns null instead of throwing when the text does not
         // match the pattern, and compareTo on that null then throws NullPointerException.
         Date date = formatter.parse(dateString, pos);
         return date;
     }
}
