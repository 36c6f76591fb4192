/*
 * Test screen that hands a patch location typed by the user to Tinker. onCreate inflates the
 * layout, binds two text fields and two buttons, and attaches one listener to each button. Each
 * listener reads its own field when clicked and passes the text to
 * TinkerInstaller.onReceiveUpgradePatch with the application context. Both listeners pass the text
 * the same way, so the URL field's text reaches Tinker as a path too.
 */
package com.oblatia.framework.biz.tinker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.framework.biz.R;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

public class TestTinkerActivity extends Activity {
    /**
     * These are package-private so the PatchPathClick and PatchUrlClick listeners can read the typed
     * text.
     */
    EditText patchPathInput;
    EditText patchUrlInput;
    private Button patchPathButton;
    private Button patchUrlButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they return null and the
        // setOnClickListener calls throw.
        setContentView(R.layout.layout_tinker_test);
        patchPathInput = (EditText) findViewById(R.id.editText);
        patchUrlInput = (EditText) findViewById(R.id.editText2);
        patchPathButton = (Button) findViewById(R.id.button);
        patchUrlButton = (Button) findViewById(R.id.button2);
        patchPathButton.setOnClickListener(new PatchPathClick(this));

        patchUrlButton.setOnClickListener(new PatchUrlClick(this));
    }

    /**
     * Reads the field at click time, so the latest text is used rather than the text present when
     * the listener was created.
     */
    private static class PatchPathClick implements View.OnClickListener {
        final TestTinkerActivity activity;

        PatchPathClick(TestTinkerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            String path = activity.patchPathInput.getText().toString();
            // The application context is passed, so Tinker does not hold on to this activity.
            TinkerInstaller.onReceiveUpgradePatch(activity.getApplicationContext(), path);
        }
    }

    private static class PatchUrlClick implements View.OnClickListener {
        final TestTinkerActivity activity;

        PatchUrlClick(TestTinkerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            // The text is handed over unchanged as a path; nothing in this listener downloads it.
            String path = activity.patchUrlInput.getText().toString();
            TinkerInstaller.onReceiveUpgradePatch(activity.getApplicationContext(), path);
        }
    }
}
