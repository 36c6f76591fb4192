/*
 * Shows a bitmap whose placement is set by a Matrix, and supports one-finger drag and two-finger
 * pinch zoom. The file load methods decode the image, halving its resolution when it is large, and
 * can rotate it. They then scale it to fit the view and center it. Each gesture copies the matrix
 * into savedMatrix when it starts, and every move rebuilds the matrix from that copy, so a move is
 * measured from the gesture start. The view size comes from onWindowFocusChanged, the load
 * methods, setBitmap or setViewSize, and fitting is skipped while that size is zero.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class BizcardImageView extends ImageView implements
		android.view.View.OnTouchListener {
	/**
	 * Transform handed to setImageMatrix. The two file load methods replace it with a fresh
	 * identity matrix, so pan and zoom from the previous image are dropped.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken at ACTION_DOWN and again when a zoom starts. Every MOVE restarts
	 * from it.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * The bitmap currently shown. recycleBitmap frees it before a replacement is decoded.
	 */
	private Bitmap bitmap;
	// 拖拉動作的狀態由三種：zoom、drag或none
	static private final int NONE = 0;

	static private final int DRAG = 1;

	static private final int ZOOM = 2;

	// 以上三種動作狀態分別設成整數型態的編號：0,1,2
	private float maxScale = 4f;

	private int touchMode = NONE;

	/**
	 * Touch position at ACTION_DOWN. The drag offset is the current position minus this point.
	 */
	private PointF lastPoint = new PointF();

	private PointF midPoint = new PointF(); // 目前的中心點

	/**
	 * Finger spacing at ACTION_POINTER_DOWN. The zoom factor is the current spacing divided by
	 * this value.
	 */
	private float oldDistance = 1f; // 目前兩指頭之間的距離

	/**
	 * Smaller of the width and height ratios, so the whole image fits inside the view.
	 */
	private float fitScale; // 放大圖恰填滿螢幕時適合的初使放大比率

	/**
	 * Stays zero until a size is supplied or read from layout. While either dimension is zero,
	 * fitting and centering are skipped.
	 */
	private int viewWidth;// 顯示範圍寬度

	private int viewHeight; // 顯示範圍高度

	public BizcardImageView(Context context) {
		super(context);
		// MATRIX scale type makes the ImageView place the image only by the matrix given through
		// setImageMatrix.
		this.setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}
	
	public BizcardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}

	public BizcardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setScaleType(ScaleType.MATRIX);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					lastPoint.set(event.getX(), event.getY());
					touchMode = DRAG;
					break;
	
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDistance = getFingerSpacing(event);
					// Spacing of 10 px or less is ignored, because dividing by a tiny start
					// distance would give huge zoom jumps. In that case the mode stays DRAG.
					if (getFingerSpacing(event) > 10f) { // 兩指手勢的距離需超過10.
						savedMatrix.set(matrix);
						getFingerMidPoint(midPoint, event);
						touchMode = ZOOM;
					}
					break;
				
				// 手指離開螢幕時
	
				case MotionEvent.ACTION_UP:
	
				// Lifting any finger ends the gesture. Later moves do nothing until a new
				// ACTION_DOWN, even if one finger stays down.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == DRAG) {// 單指拖動
						// Restarting from the snapshot makes the translation equal to the total
						// finger offset since the press, not a running sum of steps.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - lastPoint.x, event
								.getY()
								- lastPoint.y);
					} else if (touchMode == ZOOM) {// 兩指進行縮放動作。由於兩指之間的距離會變化，故只要算出兩指在移動時的距離與原始距離的比值即可。
						float newDistance = getFingerSpacing(event);
						if (newDistance > 10f) { // 兩指手勢的距離需超過10.
							matrix.set(savedMatrix);
							// 前兩個變數為縮放率，最後兩個變數為縮放的中心點
							float scale = (newDistance / oldDistance);
							// Example: fingers 100 px apart at the start and 150 px now give a
							// scale of 1.5 about the midpoint captured at the start.
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						break;
					}
					break;
			}
			// Applied after every action. Returning true consumes the event, so later MOVE and UP
			// events keep arriving.
			setImageMatrix(matrix); // 此函數負責更新圖像
			updateMatrix();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The size is read only while it is still unset. By the time focus arrives, getWidth and
		// getHeight reflect layout.
		if (hasFocus && (viewWidth == 0 || viewHeight == 0)) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			setImageMatrix(matrix);
		}
	}

	/**
	 * orientation is in degrees and is passed to Matrix.setRotate. If the file does not exist, the
	 * current image stays as it is.
	 */
	public void loadImage(String path,int orientation) {
		try {
			File file = new File(path);
			if (file.exists() == true) {
				// The image is cleared before recycling so the ImageView never draws a recycled
				// bitmap.
				this.setImageBitmap(null);
				recycleBitmap();
				
				matrix = new Matrix();
				savedMatrix = new Matrix();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// Example: a 1200x800 file exceeds the width limit and decodes at 600x400.
				if (options.outWidth > 1000 || options.outHeight > 2000) {
					options.inSampleSize = 2;
				}

				options.inJustDecodeBounds = false;

				FileInputStream fr;
				fr = new FileInputStream(path);
				bitmap = BitmapFactory.decodeFileDescriptor(fr.getFD(), null, options);
				// Falls back to decoding by path if the descriptor decode returns null.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path, options);
				}
				
				if (orientation != 0) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					Matrix m = new Matrix();
					m.setRotate(orientation);
					// Rotating by 90 or 270 degrees swaps width and height in the new bitmap.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
				}
				
				this.setImageBitmap(bitmap);
				
				// If no size is known yet, the current layout size is used. Before layout that is
				// still zero, and the image stays unscaled at the top-left.
				if ( viewWidth < 1 || viewHeight < 1) {
					viewWidth = this.getWidth();
					viewHeight = this.getHeight();
				}
				
				if ( viewWidth != 0 && viewHeight != 0) {
					fitImageToView(); // 使放大圖恰填滿螢幕
					centerImage(); // 顯示圖片置於畫面中間
					setImageMatrix(matrix); // 此函數負責更新圖像
				}
				
				fr.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as loadImage, but the size given by the caller replaces any stored view size.
	 */
	public void loadImageWithSize(String path,int orientation,int width,int height) {
		try {
			File file = new File(path);
			if (file.exists() == true) {
				this.setImageBitmap(null);
				recycleBitmap();
				
				matrix = new Matrix();
				savedMatrix = new Matrix();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				if (options.outWidth > 1000 || options.outHeight > 2000) {
					options.inSampleSize = 2;
				}

				options.inJustDecodeBounds = false;

				FileInputStream fr;
				fr = new FileInputStream(path);
				bitmap = BitmapFactory.decodeFileDescriptor(fr.getFD(), null, options);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path, options);
				}
				
				if (orientation != 0) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					Matrix m = new Matrix();
					m.setRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
				}
				
				this.setImageBitmap(bitmap);
				
				viewWidth = width;
				viewHeight = height;
				
				if ( viewWidth != 0 && viewHeight != 0) {
					fitImageToView(); // 使放大圖恰填滿螢幕
					centerImage(); // 顯示圖片置於畫面中間
					setImageMatrix(matrix); // 此函數負責更新圖像
				}
				
				fr.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stores the size and reapplies the current matrix. It neither refits nor recenters.
	 */
	public void setViewSize(int width,int height) {
		viewWidth = width;
		viewHeight = height;
		
		setImageMatrix(matrix);
	}

	private void updateMatrix() {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		if (touchMode == ZOOM) {
		}
	}

	// 使放大圖恰填滿螢幕
	private void fitImageToView() {
		float scale; // 比例
		// Example: a 720x1280 view and a 1440x1000 bitmap give ratios 0.5 and 1.28. The scale is
		// 0.5, and the image shows at 720x500.
		float x_ratio = (float) viewWidth / bitmap.getWidth();
		float y_ratio = (float) viewHeight / bitmap.getHeight();

		scale = Math.min(x_ratio, y_ratio);
		fitScale = scale;
		// Scaling about the origin keeps the top-left at (0,0), and centerImage then moves it.
		matrix.postScale(scale, scale);
	}

	// 顯示圖片置於畫面中間
	private void centerImage() {
		translateToCenter(true,true);
	}

	/**
	 * Maps the bitmap bounds through the current matrix to get the on-screen rectangle. On each
	 * requested axis it centers an image smaller than the view; otherwise it closes a gap at the
	 * leading edge first, then at the trailing edge.
	 */
	protected void translateToCenter(boolean isXAlign, boolean isYAlign) {
		Matrix matrix_old = new Matrix();
		matrix_old.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

		matrix_old.mapRect(rect);
		float height = rect.height();
		float width = rect.width();

		float deltaY = 0, deltaX = 0;
		if (isYAlign) {
			// onWindowFocus還未被呼叫時，以下兩個高均會為0，將會有鉅幅的移動。
			if (height < viewHeight) {
				// Example: a 1280 px view, a 500 px image and top 0 give deltaY = 390.
				deltaY = (viewHeight - height) / 2 - rect.top; // 圖片的高度小于「顯示範圍高度」時顯示於畫面中間
			} else if (rect.top > 0) {
				deltaY = -rect.top; // 圖片上緣移到顯示範圍頂端
			} else if (rect.bottom < viewHeight) { // 圖片下緣移到底端
				deltaY = this.getHeight() - rect.bottom;
			}
		}
		
		if (isXAlign) {
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left; // 圖片的寬度小于「顯示範圍寬度」時顯示於畫面中間
			} else if (rect.left > 0) {
				deltaX = -rect.left; // 圖片左緣移到顯示範圍左端
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		
		// A single translation applies both axes after the scale already in the matrix.
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 
	 * 取得兩指手勢頭距離
	 */
	private float getFingerSpacing(MotionEvent event) {
		float spacing = 0;
		try {
			// With fewer than two pointers the index lookup throws. The exception is caught and
			// the spacing returns 0.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			spacing = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spacing;
	}

	/**
	 * 
	 * 取得兩指手勢的中心位置
	 */
	private void getFingerMidPoint(PointF point, MotionEvent event) {
		try {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			// If the lookup fails, point keeps its previous value.
			point.set(x / 2, y / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * After recycling, the field is nulled, so a second call does nothing.
	 */
	public void recycleBitmap() {
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Unlike the file load methods, this keeps the current matrix, so fitting and centering are
	 * applied on top of the existing transform.
	 */
	public void setBitmap(Bitmap bmp,int width,int height) {
		recycleBitmap();
		
		bitmap = bmp;
		setImageBitmap(bitmap);
		
		viewWidth = width;
		viewHeight = height;
		
		if ( viewWidth != 0 && viewHeight != 0) {
			fitImageToView(); // 使放大圖恰填滿螢幕
			centerImage(); // 顯示圖片置於畫面中間
			setImageMatrix(matrix); // 此函數負責更新圖像
		}
	}
}
