/*
 * Sorts FoundHisDo records newest first, using the same parsing and reversed comparison as
 * DateComparator; compare casts both arguments and hands them to compareByDateDescending.
 */
package com.velmefen.baby.found.found.util;

import com.velmefen.baby.found.found.data.FoundHisDo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class MyIntComparator
     implements Comparator {
     @Override
     public int compare(Object obj, Object obj1)
     {
         return compareByDateDescending((FoundHisDo)obj, (FoundHisDo)obj1);
     }
 
     public int compareByDateDescending(FoundHisDo bookmark, FoundHisDo bookmark1)
     {
         Date bookmarkDate = parseDate(bookmark.date);
         Date bookmarkDate1 = parseDate(bookmark1.date);
         // Reversed operands put the later date first.
         return bookmarkDate1.compareTo(bookmarkDate);
     }
 
     public static Date parseDate(String dateString)
     {
         ParsePosition pos = new ParsePosition(0);
         // A new formatter is built on every call, so each parse uses its own SimpleDateFormat
         // instance.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
         Date date = formatter.parse(dateString, pos);
         return date;
     }
}
