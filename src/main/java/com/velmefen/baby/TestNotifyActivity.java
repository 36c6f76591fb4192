/*
 * Shows the title, introduction and URL of a TodayBabyTipDo, passed as the serializable "topic"
 * extra, in three text views.
 */
package com.velmefen.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velmefen.baby.found.found.data.TodayBabyTipDo;

public class TestNotifyActivity extends Activity {

    private TextView titleView, summaryView, urlView;

    private TodayBabyTipDo topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        titleView = (TextView) findViewById(R.id.tv_title);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        urlView = (TextView) findViewById(R.id.tv_url);
        parseIntent(getIntent());
        showContent();
    }

    private void parseIntent(Intent intent) {
        // Without the extra, topic stays null and showContent leaves the views as laid out.
        if (intent.hasExtra("topic")) {
            // The cast throws ClassCastException if the extra holds some other serializable type.
            topic = (TodayBabyTipDo) intent.getSerializableExtra("topic");
        }
    }

    private void showContent() {
        if (topic == null) {
            return;
        }
        summaryView.setText(topic.getIntroduction());
        titleView.setText(topic.getTitle());
        urlView.setText(topic.getUrl());
    }
}
