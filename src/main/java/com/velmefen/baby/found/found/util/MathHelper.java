/*
 * Geometry helpers for drawing: polar-to-Cartesian points, angles and distances. Also float and
 * double arithmetic that goes through BigDecimal, built from each operand's decimal string, while
 * the precise flag is on. One synchronized singleton is shared, so disablePrecise or enablePrecise
 * changes arithmetic for every caller. computePoint writes into one reused PointF and into the
 * pointX/pointY fields, which the getters read back.
 */
package com.velmefen.baby.found.found.util;

import android.graphics.PointF;

import java.math.BigDecimal;

public class MathHelper {
	private static MathHelper instance = null;
	private float pointX = 0.0F;
	private float pointY = 0.0F;
	/**
	 * Returned by computePoint and getPoint; the same object is overwritten on every computePoint
	 * call, so a kept reference changes with the next call.
	 */
	private PointF point = new PointF();

	/**
	 * When true, the add, subtract, multiply and divide methods use BigDecimal; when false, they
	 * use plain float or double operators.
	 */
	private boolean precise = true;
	private static final int DEFAULT_SCALE = 10;

	public static synchronized MathHelper getInstance()
  {
    if (instance == null)
    {
      instance = new MathHelper();
    }
    return instance;
  }
	
	/**
	 * Zeroes the cached coordinates and the shared PointF before each computation.
	 */
	private void resetPoint()
	{
		this.pointX = (this.pointY = 0.0F);
		this.point.x = this.pointX;
		this.point.y = this.pointY;
	}
	
	// Point at the given length and angle (in degrees) from the start point;
	// a zero length or angle leaves the point at the origin.
	public PointF computePoint(float startPointX, float startPointY, float length, float angle)
	{
		resetPoint();
		if ((Float.compare(angle, 0.0F) == 0) || (Float.compare(length, 0.0F) == 0))
	    {
	      return this.point;
	    }
    
    // Degrees to radians via the ten-place divide2; for example, 30 becomes about 0.5236.
    float rad = (float)(divide2(angle, 180.0F) * Math.PI);
    if (Float.compare(rad, 0.0F) == -1)
    {
      this.pointY = (this.pointX = 0.0F);
    }
    
    // Each quadrant takes the acute angle to the nearest x axis and adds or subtracts the cos and
    // sin legs. With start (10, 10) and length 10, angle 30 gives (18.66, 15), while angle 120
    // uses 60 and gives (5, 18.66). Exact 90, 180 and 270 skip trigonometry.
    if (Float.compare(angle, 90.0F) == -1)
    {
    	this.pointX = add2(startPointX, length * (float)Math.cos(rad));
      this.pointY = add2(startPointY, length * (float)Math.sin(rad));
    }
    else if (Float.compare(angle, 90.0F) == 0)
    {
      this.pointX = startPointX;
      this.pointY = add2(startPointY, length);
    }
    else if ((Float.compare(angle, 90.0F) == 1) && (Float.compare(angle, 180.0F) == -1))
    {
      float f = (float)(subtract2(180.0F, angle) * Math.PI / 180.0D);
      this.pointX = subtract2(startPointX, (float)(length * Math.cos(f)));
      this.pointY = add2(startPointY, (float)(length * Math.sin(f)));
    }
    else if (Float.compare(angle, 180.0F) == 0)
    {
      this.pointX = (startPointX - length);
      this.pointY = startPointY;
    }
    else if ((Float.compare(angle, 180.0F) == 1) && (Float.compare(angle, 270.0F) == -1))
    {
      float f = (float)(subtract2(angle, 180.0F) * Math.PI / 180.0D);
      this.pointX = subtract2(startPointX, (float)(length * Math.cos(f)));
      this.pointY = subtract2(startPointY, (float)(length * Math.sin(f)));
    }
    else if (Float.compare(angle, 270.0F) == 0)
    {
      this.pointX = startPointX;
      this.pointY = subtract2(startPointY, length);
    }
    else
    {
      // Remaining angles use 360 minus the angle, adding the x leg and subtracting the y leg.
      float f = (float)(subtract2(360.0F, angle) * Math.PI / 180.0D);
      this.pointX = add2(startPointX, (float)(length * Math.cos(f)));
      this.pointY = subtract2(startPointY, (float)(length * Math.sin(f)));
    }
    
    this.point.x = this.pointX;
    this.point.y = this.pointY;
    return this.point;
  }
  
  public PointF getPoint() {
    return this.point;
  }

  public float getPointX() {
    return this.pointX;
  }

  public float getPointY() {
    return this.pointY;
  }
  
  // Angle in degrees of the line from the start point to the end point.
  public double getAngle(float startX, float startY, float endX, float endY)
  {
    double d = 0.0D;

    float dx = endX - startX;
    float dy = endY - startY;

    // Takes the acute angle atan(|dy/dx|) and moves it into its quadrant. For dx > 0 with dy < 0
    // it becomes 2π − d; for dx < 0 with dy ≥ 0 it becomes π − d; for dx < 0 with dy < 0 it
    // becomes π + d. So (0, 0) to (1, −1) gives π/4, then 315 degrees.
    if (Float.compare(dx, 0.0F) != 0)
    {
      d = Math.atan(Math.abs(dy / dx));
      if (Float.compare(dx, 0.0F) == 1)
      {
        if ((Float.compare(dy, 0.0F) != 1) && (Float.compare(dy, 0.0F) != 0))
        {
          d = 6.283185307179586D - d;
        }
      } else if ((Float.compare(dy, 0.0F) == 1) || (Float.compare(dy, 0.0F) == 0))
      {
        d = 3.141592653589793D - d;
      }
      else
        d += 3.141592653589793D;
    }
    else
    {
      // Vertical line: 90 degrees when dy > 0, otherwise −90, including when both points coincide.
      d = 1.5707963267948966D;
      if (Float.compare(dy, 0.0F) != 1)
      {
        d *= -1.0D;
      }
    }

    return Math.toDegrees(d);
  }
  
	public double getDistance(float x1, float y1, float x2, float y2) {
		float sx = Math.abs(x2 - x1);
		float sy = Math.abs(y2 - y1);
		return Math.hypot(sx, sy);
	}
	
	// Returns 0 for a percentage outside [0, 101), -1 if the calculation fails.
	public float percentOf(float left, float right) {
		if ((right >= 101.0F) || (right < 0.0F)) {
			return 0.0F;
		}
		float result = -1.0F;
		try {
			// Divides right by 100, multiplies by left and rounds to two places, so percentOf(200,
			// 25) returns 50.0.
			result = getInstance().round(getInstance().multiply2(left, getInstance().divide2(right, 100.0F)), 2);
			return result;
		} catch (Exception e) {
		}
		return result;
	}

  /**
   * Scales x1 by (left − aimY) / (right − aimY): left 5, right 10, aimY 0 and x1 40 give 20. A
   * zero denominator makes divide3 return 0, and so the result is 0.
   */
  public float calculateX(float x1, float y1, double left, double right, double aimY) {
    double distance = subtract3(right, aimY);
    double y = subtract3(left, aimY);
    return multiply2(x1, (float)divide3(y, distance));
  }

  public float calculateY(float x1, float y1, double left, double right, double aimX) {
    // aimX is passed into calculateX's aimY slot.
    return add2(y1, calculateX(x1, y1, left, right, aimX));
  }
  
  public void disablePrecise()
  {
    this.precise = false;
  }

  public void enablePrecise() {
    this.precise = true;
  }

	public float add2(float v1, float v2) {
		if (!this.precise) {
			return v1 + v2;
		}
		// Float.toString gives the shortest decimal form, so 0.1f enters the sum as exactly 0.1
		// rather than its binary value.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.add(b2).floatValue();
	}

	public float subtract2(float v1, float v2) {
		if (!this.precise) {
			return v1 - v2;
		}
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	public float multiply2(float v1, float v2) {
		if (!this.precise) {
			return v1 * v2;
		}
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	public float divide2(float v1, float v2)
	{
		// Ten decimal places with half-up rounding.
		return divide4(v1, v2, DEFAULT_SCALE);
	}

  public float divide4(float v1, float v2, int scale)
  {
    float res = 0.0F;
    if (scale < 0)
    {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }

    // A zero divisor yields 0 rather than an exception or infinity.
    if (Float.compare(v2, 0.0F) != 0)
    {
      if (!this.precise)
      {
        res = v1 / v2;
      }
      else
      {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        res = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
      }
    }
    return res;
  }

	public float round(float v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b = new BigDecimal(Float.toString(v));
		BigDecimal one = new BigDecimal("1");
		// Dividing by one with rounding mode 4 (ROUND_HALF_UP) rounds to scale places, so
		// round(2.345f, 2) gives 2.35.
		return b.divide(one, scale, 4).floatValue();
	}

  public double add3(double v1, double v2)
  {
    if (!this.precise) {
      return v1 + v2;
    }

    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.add(b2).doubleValue();
  }

  public double subtract3(double v1, double v2)
  {
    if (!this.precise) {
      return v1 - v2;
    }
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.subtract(b2).doubleValue();
  }

  public double divide3(double v1, double v2)
  {
    return divide5(v1, v2, 10);
  }

  public double divide5(double v1, double v2, int scale)
  {
    double res = 0.0D;
    if (scale < 0)
    {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }

    if (Double.compare(v2, 0.0D) != 0)
    {
      if (!this.precise)
      {
        res = v1 / v2;
      }
      else
      {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        res = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
      }
    }
    return res;
  }

  public double multiply3(double v1, double v2)
  {
    if (!this.precise) {
      return v1 * v2;
    }
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.multiply(b2).doubleValue();
  }

  public double round(double v, int scale)
  {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b = new BigDecimal(Double.toString(v));
    BigDecimal one = new BigDecimal("1");
    return b.divide(one, scale, 4).doubleValue();
  }
}
