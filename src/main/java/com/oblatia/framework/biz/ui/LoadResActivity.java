package com.oblatia.framework.biz.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.VelmefenApplication;

/**
 * The wait screen shown while the second dex is first optimised (below API 21): it installs the
 * dex in the background, writes the flag that ends the application's wait, and closes.
 */
public class LoadResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.layout_load_res);
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
        // the wait cannot be left
    }

    class LoadDexTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                MultiDex.install(getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }
            VelmefenApplication.installFinish(getApplication());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
