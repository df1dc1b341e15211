/*
 * Shows an animated splash for about two seconds, then opens MainActivity without a transition and
 * closes itself. A background thread does the waiting so the animations on the main thread keep
 * running; onDestroy interrupts it, and the InterruptedException path skips the launch but still
 * finishes.
 */
package com.briledor.streetposterphotoframeseditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashScreenActivity extends Activity {
    Thread splashThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        TextView txtanim = (TextView) findViewById(R.id.splashtext);
        ImageView imganim = (ImageView) findViewById(R.id.iconview);
        Animation animationA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom);
        Animation animationB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top);
        txtanim.startAnimation(animationA);
        imganim.startAnimation(animationB);
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Twenty steps of 100 ms give the 2000 ms wait; an interrupt during any sleep
                    // throws out of the loop before the launch.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs on both paths, so the splash closes whether or not MainActivity was
                    // started.
                    finish();
                }

            }
        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay stops the thread, so the main screen does not open after all
        splashThread.interrupt();
        super.onDestroy();
    }}
