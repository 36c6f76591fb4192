/*
 * Cycles a single centered TextView through a list of strings with a vertical slide-and-fade.
 * setStrList resets the view and builds the two animations. startScroll arms a self-repeating
 * 8-second handler message, and each tick plays the out animation; its end starts the in
 * animation, whose start swaps in the next string. index is the shared cursor into strList,
 * wrapped with modulo. setDuration only takes effect if called before setStrList, and setStrList
 * must come before startScroll because the handler reads strList.
 */
package com.velmefen.baby.found.found.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.found.R;

import java.util.List;

public class VerticalScrollTextView extends RelativeLayout {
    List<String> strList;
    TextView textView;
    AnimationSet inAnimation, outAnimation;
    int index;
    private int duration = 500;
    /**
     * Message 100 is the scroll tick. It reposts itself every 8000 ms until stopScroll removes it,
     * even when the list has fewer than two strings and nothing animates.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                if(strList.size()>=2){
                    textView.startAnimation(outAnimation);
                }
                handler.sendEmptyMessageDelayed(100,8000);
            }
        }
    };
    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner TextView is built with this layout's own attributes, so text styling declared
        // on this view in XML applies to it.
        textView = new TextView(context, attrs);
    }

    public void setStrList(List<String> strList) {
        this.strList = strList;
        setupView();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void setupView(){
        // Resets the cursor, re-adds the TextView centered and shows the first string, after which
        // index is 1, so the first tick shows strList[1]. An empty list shows a default string and
        // builds no animations.
        index = 0;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        this.removeAllViews();
        addView(textView, lp);
        if (strList.size() != 0) {
            textView.setText(strList.get(index++));
            buildAnimations();
        } else {
           textView.setText(R.string.search_default);
        }
    }

    public void startScroll(){
        // Removing any pending tick first keeps a single chain, so calling startScroll twice does
        // not double the rate.
        if(handler.hasMessages(100)){
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100,8000);
    }
    public void stopScroll(){
        if(handler.hasMessages(100)){
            handler.removeMessages(100);
        }
    }
    private void buildAnimations(){
        // The in animation slides up from one parent height below (y fraction 1 to 0) while fading
        // from 0.3 to full opacity.
        Animation slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);Animation alphaInAnim  = new AlphaAnimation(0.3f,1);
        inAnimation = new AnimationSet(true);
        inAnimation.addAnimation(slideInAnim);
        inAnimation.addAnimation(alphaInAnim);
        // Fill-after keeps each end state, so after the out animation the text stays raised and
        // invisible until the in animation replaces it.
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(duration);
        outAnimation = new AnimationSet(true);
        outAnimation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -0.6f));
        outAnimation.addAnimation(new AlphaAnimation(1.0f,0));
        outAnimation.setFillAfter(true);
        // With the default 500, the out phase lasts 200 ms and the in phase 500 ms.
        outAnimation.setDuration(duration-300);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(strList.size()!=0){
                // The text changes as the in animation begins, so the incoming slide already shows
                // the next string. With three strings, index runs 1, 2, 3, giving positions 1, 2,
                // 0.
                textView.setText(strList.get(index++ % strList.size()));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining here makes each tick run out-then-in. The text leaves upward by 0.6
                // parent heights while fading out, then the next string enters.
                textView.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
