/*
 * Subclasses BabyManager without adding or overriding any member.
 */
package com.velmefen.baby.common;

import com.velmefen.baby.common.manager.BabyManager;

public class BabyAppManager extends BabyManager {
}
