// Stand-in for the camera QR/bar-code scanner (a device, not rebuilt here): a plain screen with one
// text field and a confirm button that returns the typed text as extra "result" with RESULT_OK.
// Back gives RESULT_CANCELED.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("扫描结果");
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(confirm);
        setContentView(layout);
    }
}
