package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.syvidor.adanidriver.R;

/**
 * The launcher screen: shows the splash, then goes on to LoginActivity, which itself sends a
 * logged-in driver on.
 */
public class SpashScreen extends AppCompatActivity {
    private static final int SPLASH_TIME_OUT = 2000;
    /**
     * "1" while a push message has announced a request, so TripRequest fetches it from the server;
     * "0" otherwise.
     */
    public static String strCheckNotify = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SpashScreen.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
