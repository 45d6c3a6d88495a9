package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera scanner (a device), so that its callers run: it scans nothing and
 * closes at once with RESULT_CANCELED. A scan comes from the host instead: it answers the
 * caller's request with RESULT_OK and the scanned text in the "result" extra (library also reads
 * "type"). The callers pass "SCAN_MODE" and "library_type", which only a camera would use.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
