/*
 * TextView that counts a number up from 0 to a target, shown through a DecimalFormat that defaults
 * to "00.00". animateTo computes a per-tick step on a pool thread and posts the first message; the
 * Handler then shows the current value, adds the step and reposts itself every 10 ms until the
 * target is reached, then shows the target exactly.
 */
package com.velmefen.baby.found.found.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 渐变float文本数据控件
 */
public class RunningTextView extends TextView {

	private ExecutorService executor;

	Handler handler;
	DecimalFormat formatter;
	public double targetValue;
	int frames = 25;
	double currentValue = 0;

	public RunningTextView(Context context) {
		super(context);
		init();
	}

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int i) {
		frames = i;
	}

	public void setFormat(String format) {
		formatter = new DecimalFormat(format);
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		executor = Executors.newFixedThreadPool(2);
		formatter = new DecimalFormat("00.00");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setText(formatter.format(currentValue).toString());
				currentValue += Double.parseDouble(msg.obj.toString());
				if (currentValue < targetValue) {
					Message msg1 = handler.obtainMessage();
					msg1.obj = msg.obj;
					handler.sendMessageDelayed(msg1, 10);// one frame at the platform default delay
				} else {
					setText(formatter.format(targetValue).toString());
				}
			}
		};
	}

	/**
	 * 开启动态渐变效果
	 */
	public void animateTo(double target) {
		// Zero skips the animation and shows "0.0" directly rather than using the formatter's
		// pattern.
		if (target == 0) {
			setText("0.0");
		} else {
			targetValue = target;
			currentValue = 0;
			executor.execute(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					// Target 5 with 25 frames gives 0.2 per tick, about 25 ticks; a step under
					// 0.01 is raised to 0.01, so target 0.1 takes about 10.
					double step = (targetValue / frames);
					if (step < 0.01) {
						step = 0.01;
					}
					msg.obj = step;
					handler.sendMessage(msg);
				}
			});
		}
	}

}
