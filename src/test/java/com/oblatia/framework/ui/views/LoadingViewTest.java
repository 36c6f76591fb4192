/*
 * Checks that each status code passed to LoadingView picks what it shows: a default message per
 * status, a custom text given with a status, the loading label alone while loading, and the whole
 * view gone for status 0.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void statusCodesPickTheState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView view = new LoadingView(activity, null);

        view.setStatus(LoadingView.STATUS_NONETWORK);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(activity.getString(R.string.no_internet_for_loading), view.messageView.getText().toString());

        view.setStatusWithText(LoadingView.STATUS_NODATA, "没有内容哦~");
        assertEquals("没有内容哦~", view.messageView.getText().toString());
        // the custom text is used once
        view.setStatus(activity, LoadingView.STATUS_NODATA);
        assertEquals(activity.getString(R.string.no_record), view.messageView.getText().toString());

        // While loading, the label shows and the message view is gone, whatever message was set
        // before.
        view.setStatus(LoadingView.STATUS_LOADING);
        assertEquals(View.VISIBLE, view.loadingLabel.getVisibility());
        assertEquals(View.GONE, view.messageView.getVisibility());

        // 0 is not one of the named statuses used here, yet it hides the view and is still kept as
        // the current status.
        view.setStatus(0);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, view.getStatus());
    }
}
