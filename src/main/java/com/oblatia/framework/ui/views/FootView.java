/*
 * A footer row with a progress bar and a message, driven by a three-digit status code whose digits
 * separately control the message, the spinner and the footer's own visibility.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.R;

public class FootView extends LinearLayout {
	public static final int STATUS_HIDDEN = 0;
	public static final int STATUS_ERROR = 101;
	public static final int STATUS_LOADING = 211;
	public static final int STATUS_COMPLETE = 301;
	
	Context context;
	ProgressBar progressBar;
	TextView loadMoreText;
	int status;
	/**
	 * Message strings indexed by the hundreds digit of a status; only indices 1 to 3 are filled.
	 */
	private Integer[] statusTexts = new Integer[16];
	
	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public FootView(Context context) {
		this(context,null);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = ViewFactory.from(context).getLayoutInflater();
		// Inflated with attach set to true, so the layout's views become children of this
		// LinearLayout.
		inflater.inflate(R.layout.list_foot, this, true);
		this.progressBar = (ProgressBar) this.findViewById(R.id.pull_to_refresh_progress);
		this.loadMoreText = (TextView) this.findViewById(R.id.load_more);
		this.context = context;
		initStatusTexts();
	}
	
	private void initStatusTexts() {
		this.statusTexts[1] = R.string.loading_error;
		this.statusTexts[2] = R.string.loading_more;
		this.statusTexts[3] = R.string.loading_complete;
	}
	
	public void setText(int stringRes){
		this.loadMoreText.setText(stringRes);
	}
	
	public void setText(String text){
		this.loadMoreText.setText(text);
	}
	
	public void setProgressBarVisible(int visiblility){
		this.progressBar.setVisibility(visiblility);
	}
	
	/**
	 * 
	 * @param status 状态码，STATUS_HIDDEN:隐藏；STATUS_ERROR:错误码；STATUS_LOADING：加载中；STATUS_COMPLETE：加载完毕
	 */
	public void setStatus(int status){
		this.status = status;
		// Hundreds digit picks the message, tens digit shows the progress bar when non-zero, units
		// digit shows the footer when non-zero. STATUS_LOADING 211 shows loading_more with the
		// spinner, STATUS_ERROR 101 shows loading_error without it, and STATUS_HIDDEN 0 hides
		// everything.
		int textStatus = status % 1000 / 100;
		int progressBarStatus = status % 100 / 10;
		int visiblility = status % 10 > 0 ? VISIBLE : GONE;;
		
		this.setVisibility(visiblility);
		this.progressBar.setVisibility(progressBarStatus <=0 ? GONE : VISIBLE);
		if(textStatus > statusTexts.length) textStatus = 1;
		// A hundreds digit of 0 hides the message.
		if(textStatus==0){
			this.loadMoreText.setVisibility(GONE);
		}else{
			this.loadMoreText.setVisibility(VISIBLE);
			this.loadMoreText.setText(statusTexts[textStatus]);
		}
	}
	
	public int getStatus(){
		return status;
	}
}
