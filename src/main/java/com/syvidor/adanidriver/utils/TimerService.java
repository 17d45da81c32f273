package com.syvidor.adanidriver.utils;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Started service that counts down the time a driver has to answer a trip request, broadcasting
 * the milliseconds left every second in the long extra "countdown". TripRequest listens and closes
 * at the last second.
 */
public class TimerService extends Service {
    public static final String COUNTDOWN_BR = "com.syvidor.adaniemployee.countdown_br";
    private static final long COUNTDOWN_MS = 30000;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Intent bi = new Intent(COUNTDOWN_BR);
                bi.putExtra("countdown", millisUntilFinished);
                sendBroadcast(bi);
            }

            @Override
            public void onFinish() {
                stopSelf();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
