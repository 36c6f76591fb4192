/*
 * Plain enum constants with no fields or behavior, naming weight, height, history, orientation and
 * area variants.
 */
package com.velmefen.baby.found.found.app;

public enum ComeFromType {
	HISTORY,
	PORTRAIT,
	LANDSCAPE,
	// 体重
	WEIGHT,
	// 身高
	HEIGHT,
	TODAY_WEIGHT,
	TODAY_HEIGHT,
	WEIGHT_AREA,
	HEIGHT_AREA,
	// 体重历史
	WEIGHT_HISTORY,
	// 身高历史
	HEIGHT_HISTORY;
}
