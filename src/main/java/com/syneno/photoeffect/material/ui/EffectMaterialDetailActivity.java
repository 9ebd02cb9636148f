/*
 * Shows a full-screen page with an arc-shaped image, loaded from an asset bitmap, and a progress
 * bar that a Timer advances by one step every 20 ms. The timer task runs on the Timer's own
 * background thread. The timer is cancelled either when the bar's next step would reach 100 or
 * when the activity is destroyed.
 */
package com.syneno.photoeffect.material.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.widget.ArcImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.aurona.lib.bitmap.BitmapLoader;

public class EffectMaterialDetailActivity extends AppCompatActivity{

    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call sits right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effect_material_detail);
        ArcImageView imageView = (ArcImageView) findViewById(R.id.test);
        imageView.setDisplayBitmap(BitmapLoader.loadFromAssets(getResources(),"hometop/main_btn_effect_bg.png"));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.material_progress);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int progress = progressBar.getProgress();
                progress++;
                // The bar stops at 99; the step that would reach 100 cancels the timer instead of
                // setting it.
                if(progress < 100) {
                    progressBar.setProgress(progress);
                } else {
                    timer.cancel();
                }
            }
        };
        // The first tick comes after 20 ms and then one every 20 ms, so a bar starting at 0
        // reaches 99 after 99 ticks, roughly two seconds.
        timer.schedule(task,20,20);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from touching the bar after destruction; cancelling
        // an already cancelled timer has no effect.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
