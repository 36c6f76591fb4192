/*
 * Holds the integer type codes that identify reminders in ReminderDO.type; each constant's name
 * repeats its own value.
 */
package com.velmefen.baby.remind.data;

public class ReminderType {
    public static final int typeId100100 = 100100;
    public static final int typeId100101 = 100101;
    public static final int typeId100102 = 100102;
    public static final int typeId100103 = 100103;
    public static final int typeId100104 = 100104;
    public static final int typeId100105 = 100105;
    public static final int typeId100106 = 100106;

}
