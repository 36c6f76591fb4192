package com.oblatia.framework.biz.event;

/**
 * The app came back to the front.
 */
public class AppForgroundEvent {
}
