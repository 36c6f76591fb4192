package com.oblatia.framework.biz.statusbar;

/**
 * This class holds no fields or methods.
 */
class StatusbarConfig$1 {
}
