/*
 * Empty subclass of BabyManager that each manager in this package extends.
 */
package com.velmefen.baby.found.found.manager;

import com.velmefen.baby.common.manager.BabyManager;

public class BabyFoundManager extends BabyManager {
}
