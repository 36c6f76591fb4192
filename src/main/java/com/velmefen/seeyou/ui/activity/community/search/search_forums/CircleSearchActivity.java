/*
 * Lets the user type a circle search keyword and hands it to CircleSearchResultActivity. initViews
 * wires the custom header. The back area finishes the screen, and both the keyboard's search
 * action and the search button go through doSearch. The close area clears the input. Focus and the
 * soft keyboard are requested 250 ms after creation and again after each restart, so coming back
 * from the results screen reopens the keyboard on the same input.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

public class CircleSearchActivity extends PeriodBaseActivity implements View.OnClickListener {
    EditText searchInput;

    TextView searchButton;

    private ImageView backImage;

    private LinearLayout closeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);
        findViewById(R.id.circle_history_root).setVisibility(View.GONE);
        findViewById(R.id.tvFaq_bottom_line).setVisibility(View.GONE);

        findViewById(R.id.rlLeft).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImage = (ImageView) findViewById(R.id.imgBack);
        searchInput = (EditText) findViewById(R.id.editSearch);
        Drawable drawable = getResources().getDrawable(R.drawable.apk_search_icon);
        // setCompoundDrawables draws a drawable only inside bounds already set on it, so the icon
        // is given its minimum size here; without this it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchInput.setCompoundDrawables(drawable, null, null, null);
        searchInput.setHint("找圈子");
        // searchButton is assigned further down, and this listener reads it only when an action
        // arrives, after initViews has finished. Returning true for the search action consumes it;
        // other actions fall through to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        closeLayout = (LinearLayout) findViewById(R.id.linearClose);
        closeLayout.setOnClickListener(this);
        // Posted to run after onCreate has returned rather than inline; onRestart repeats the same
        // step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                DeviceUtils.showKeyboard(CircleSearchActivity.this,
                        searchInput);
            }
        }, 250);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btnSearch){
            doSearch();
        }else if(id == R.id.linearClose){
            searchInput.setText("");
        }
    }

    private void doSearch() {
        // Trimmed so that input of only spaces counts as empty and shows the toast, while " yoga "
        // is sent as "yoga".
        String searchText = searchInput.getText().toString().trim();
        if (!StringUtils.isEmpty(searchText)) {// 判断是否输入了字符
            DeviceUtils.hideKeyboard(CircleSearchActivity.this);// 让软件盘隐藏
            Intent circleIntent = new Intent(CircleSearchActivity.this,
                    CircleSearchResultActivity.class);
            // Uses the same "keyword" extra and NEW_TASK flag as CircleSearchResultActivity.start;
            // the result screen reads this key in initKeyword.
            circleIntent.putExtra("keyword", searchText);
            circleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(circleIntent);
        } else { // 没有输入则不进行搜索
            ToastUtils.show(CircleSearchActivity.this, "输入关键字开始搜索");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                DeviceUtils.showKeyboard(CircleSearchActivity.this,
                        searchInput);
            }
        }, 250);

    }

}
