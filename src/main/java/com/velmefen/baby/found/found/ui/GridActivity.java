/*
 * Activity subclass of BabyActivity declaring no members of its own.
 */
package com.velmefen.baby.found.found.ui;

import com.velmefen.baby.common.ui.BabyActivity;

public class GridActivity extends BabyActivity {
}
