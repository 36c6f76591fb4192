package com.oblatia.framework.ui.views;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.oblatia.sdk.core.LogUtils;

/**
 * Runs zoom and settle animations as a chain of messages: -1 or 1 → 2 → 3 → 4 → 5 → 6… → 8. State
 * lives in fields, so only one chain works correctly at a time.
 */
class ScrollZoomImageView$1 extends Handler {
	final ScrollZoomImageView view;

	ScrollZoomImageView$1(ScrollZoomImageView view) {
		this.view = view;
	}

	private Matrix matrix = new Matrix();
	private float targetScale;
	private int frameDelay = 30;
	private float scaleStep = 1f;
	private float remainingX = 0;
	private float remainingY = 0;
	private int frameCount = 0;
	/**
	 * 动画效果，共5步
	 */
	private int totalSteps = 5;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Each frame starts from the current matrix, because touch handling also changes it.
		matrix.set(view.getImageMatrix());

		switch (msg.what) {
		// A double tap toggles the zoom: above 2× it returns to minScale, otherwise it goes to
		// maxScale.
		case -1: // 双击动画，记住第一步
			// 如果超过最大范围，则返回到初始大小
			if (view.scale > 2)
				targetScale = view.minScale;
			else
				targetScale = view.maxScale;
			scaleStep = (targetScale / view.scale);
			view.isZoomAnimating = true;
			// Uses the fourth root for four steps. Going from 1 to 4 takes steps of about 1.414,
			// and message 4 applies the exact remainder.
			scaleStep = (float) Math.sqrt(Math.sqrt(scaleStep)); // 分成四部的话，用scaleStep来表示scaleStep
			// 每一步的大小
			frameDelay = 30;
			view.zoomImage(matrix, scaleStep);
			view.animationHandler.sendEmptyMessageDelayed(2, frameDelay); // 交由
			// what
			// =
			// 2
			// 这种情况
			break;
		case 1: // 手指捏合滚动后的效果，记住第一步
			targetScale = view.scale;
			// 如果超过最大或者最小范围，则返回到预设范围
			if (view.scale < view.minScale) {
				targetScale = view.minScale;
			}
			if (view.scale > view.maxScale) {
				targetScale = view.maxScale;
			}
			scaleStep = (targetScale / view.scale);
			// A ratio truncated to within 1% of 1 counts as already in range. Zooming is skipped
			// and the chain goes straight to re-centring.
			if ((int) (scaleStep * 100) == 100) {
				// 这时候不再需要变大或变小，直接调到归位效果
				frameDelay = 50;
				view.animationHandler.sendEmptyMessage(5);
			} else {
				view.isZoomAnimating = true;
				scaleStep = (float) Math.sqrt(Math.sqrt(scaleStep));
				frameDelay = 30;
				view.zoomImage(matrix, scaleStep);
				view.animationHandler.sendEmptyMessageDelayed(2, frameDelay);
			}
			break;
		case 2: // 放大，第二步
			view.zoomImage(matrix, scaleStep);
			view.animationHandler.sendEmptyMessageDelayed(3, frameDelay);
			break;
		case 3: // 放大，第三步
			view.zoomImage(matrix, scaleStep);
			view.animationHandler.sendEmptyMessageDelayed(4, frameDelay);
			break;
		case 4: // 放大，第四步
			// The last step uses the exact ratio, so the scale lands on the target despite float
			// error.
			scaleStep = (targetScale / view.scale);
			view.zoomImage(matrix, scaleStep);
			view.animationHandler.sendEmptyMessageDelayed(5, frameDelay);
			break;
		case 5: // 放大后的处理，如果放大了之后的图片位置是偏的，将其移回来，也就是甩后平移效果
			// isZoomAnimating is true here only after a zoom ran, which selects the
			// correction-only branch. When message 1 sends 5 directly, it is false and the
			// velocity fling applies.
			totalSteps = computeFlingSteps();
			LogUtils.log(">> " + totalSteps);
			view.isZoomAnimating = false;
			// Values are truncated, so offsets under 1 px count as nothing to move.
			if ((int) remainingX == 0 && (int) remainingY == 0) {
				// 当没有甩出屏幕需要做平移效果时，直接结束
				break;
			}
			view.isFlinging = true;
			view.animationHandler.sendEmptyMessageDelayed(6, frameDelay);
			break;
		case 6: // 甩动，分totalSteps步平移
			frameCount++;
			// Moves in equal slices. Message 6 is re-sent with no delay until totalSteps frames
			// have run.
			view.translateImage(matrix, remainingX / totalSteps, remainingY
					/ totalSteps);
			view.animationHandler.sendEmptyMessage(frameCount >= totalSteps ? 8 : 6);
			break;
		case 8: // 恢复状态
			// Clears the state so the next chain starts from zero offsets.
			frameCount = 0;
			remainingX = 0;
			remainingY = 0;
			view.isFlinging = false;
			break;
		}
	}

	/**
	 * Sets remainingX/Y either to the offset that brings a stray edge back, or to a velocity-based
	 * fling. Returns the frame count: 5, or 12 for a fling.
	 */
	private int computeFlingSteps() {
		int totalSteps = 0;
		LogUtils.log(view.isZoomAnimating + " mYVelocity = " + view.yVelocity
				+ " ;drawableTop = " + view.imageTop + " ;drawableBottom = "
				+ view.imageBottom);
		if (view.isZoomAnimating) {
			// 放到离out of bounds最近的边界
			/**
			 * out of bounds情况
			 *
			 * shot up 图片往上偏了
			 * shot right 图片往右偏了
			 * shot bottom 图片往下离了
			 * shot left 图片往左偏了
			 */
			totalSteps = 5;
			// X轴偏移纠正
			if (view.imageRight < view.viewWidth) {
				remainingX = view.viewWidth - view.imageRight;
			}
			// y轴偏移纠正
			if (view.imageBottom < view.viewHeight) {
				// 图片往上, 只针对上面的部分，不纠正下面的部分
				if (view.imageTop < 0) {
					remainingY = view.viewHeight - view.imageBottom;
				}
			}
			if (view.imageLeft > 0) {
				remainingX = 0 - view.imageLeft;
			}

			// y轴往下偏移纠正
			if (view.imageTop > 0) {
				// 往下, 只针对下边偏移
				if (view.imageBottom > view.viewHeight) {
					remainingY = 0 - view.imageTop;
				}
			}
		} else {
			// 不缩放的话，有4种情况
			// shot up 相对偏上的
			// shot right 相对偏右的
			// shot bottom 相对偏下的
			// shot left 相对偏左的
			totalSteps = 5;
			// 向右滑动
			if (view.imageRight < view.viewWidth) {
				remainingX = view.viewWidth - view.imageRight;
			} else
			// 向左
			if (view.imageLeft > 0) {
				remainingX = 0 - view.imageLeft;
			} else
			// 图片宽于View，按速度甩动
			if (view.imageRight - view.imageLeft > view.viewWidth) {// horizontal component
				totalSteps = 12;
				// Velocity is in px/s. A fling over 100 px/s travels a quarter of it, capped at
				// the edge. At 2000 px/s with imageLeft −300, the 500 px move is cut to 300.
				if (view.xVelocity > 100) {
					if (view.xVelocity / 4 > -view.imageLeft)
						remainingX = -view.imageLeft;
					else
						remainingX = view.xVelocity / 4;
				} else if (view.xVelocity < -100) {
					if (view.xVelocity / 4 < -(view.imageRight - view.viewWidth))
						remainingX = -(view.imageRight - view.viewWidth);
					else
						remainingX = view.xVelocity / 4;
				}
			}

			// 垂直滑动
			if (view.imageBottom < view.viewHeight) {
				// 图片往上
				if (view.imageTop < 0) {
					remainingY = view.viewHeight - view.imageBottom;
				}
			} else if (view.imageTop > 0) {
				// 往下
				if (view.imageBottom > view.viewHeight) {
					remainingY = 0 - view.imageTop;
				}
			} else {
				// 图片高于View，按速度甩动
				if (view.imageBottom - view.imageTop > view.viewHeight) {
					totalSteps = 12;
					if (view.yVelocity > 100) {
						if (view.yVelocity / 4 > -view.imageTop)
							remainingY = -view.imageTop;
						else
							remainingY = view.yVelocity / 4;
					} else if (view.yVelocity < -100) {
						if (view.yVelocity / 4 < -(view.imageBottom - view.viewHeight))
							remainingY = -(view.imageBottom - view.viewHeight);
						else
							remainingY = view.yVelocity / 4;
					}
				}
			}
		}
		return totalSteps;
	}
}
