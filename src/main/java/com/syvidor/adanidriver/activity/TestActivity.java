/*
 * A bare activity whose onCreate only shows the test_swipe layout, with no further behavior.
 */
package com.syvidor.adanidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvidor.adanidriver.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_swipe);
    }
}
