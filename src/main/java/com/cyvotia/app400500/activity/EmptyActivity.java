/*
 * Minimal activity that keeps the base setup and only shows the fortestsonly layout, with nothing
 * else.
 */
package com.cyvotia.app400500.activity;

import android.os.Bundle;

import com.cyvotia.app400500.R;

/**
 * Placeholder activity showing the test-only layout.
 */
public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortestsonly);
    }
}
