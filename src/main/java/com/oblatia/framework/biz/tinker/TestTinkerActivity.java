package com.oblatia.framework.biz.tinker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.framework.biz.R;

public class TestTinkerActivity extends Activity {
    /**
     * These are package-private so the TestTinkerActivity$1 and $2 listeners can read the typed
     * text.
     */
    EditText patchPathInput;
    EditText patchUrlInput;
    private Button patchPathButton;
    private Button patchUrlButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tinker_test);
        patchPathInput = (EditText) findViewById(R.id.editText);
        patchUrlInput = (EditText) findViewById(R.id.editText2);
        patchPathButton = (Button) findViewById(R.id.button);
        patchUrlButton = (Button) findViewById(R.id.button2);
        // Both buttons hand their field's text to TinkerInstaller.onReceiveUpgradePatch as the
        // patch path.
        patchPathButton.setOnClickListener(new TestTinkerActivity$1(this));

        patchUrlButton.setOnClickListener(new TestTinkerActivity$2(this));
    }
}
