package com.oblatia.framework.biz.event;

/**
 * The app went to the background: no screen of it is started any more.
 */
public class AppBackgroundEvent {
}
