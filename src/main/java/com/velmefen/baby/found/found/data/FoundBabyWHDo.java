/*
 * Carries one month's set of float values: three max/min pairs and a normal value, keyed by an int
 * month. The fields are public and also have getters and setters, so both ways reach the same
 * storage. Nothing checks that a min is below its max.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

public class FoundBabyWHDo  extends BabyBaseDO {
	/**
	 * Public fields can be written directly and bypass the setters, which add no logic anyway.
	 */
	public  float max1;
	public  float min1;
	public  float max2;
	public  float min2;
	public  float max3;
	public  float min3;
	public  float normal;
	public  int month;


	public float getMax1() {
		return max1;
	}
	public void setMax1(float max1) {
		this.max1 = max1;
	}
	public float getMin1() {
		return min1;
	}
	public void setMin1(float min1) {
		this.min1 = min1;
	}
	public float getMax2() {
		return max2;
	}
	public void setMax2(float max2) {
		this.max2 = max2;
	}
	public float getMin2() {
		return min2;
	}
	public void setMin2(float min2) {
		this.min2 = min2;
	}
	public float getMax3() {
		return max3;
	}
	public void setMax3(float max3) {
		this.max3 = max3;
	}
	public float getMin3() {
		return min3;
	}
	public void setMin3(float min3) {
		this.min3 = min3;
	}
	public float getNormal() {
		return normal;
	}
	public void setNormal(float normal) {
		this.normal = normal;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}





}
