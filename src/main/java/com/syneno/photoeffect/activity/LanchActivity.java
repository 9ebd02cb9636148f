/*
 * A splash screen that shows a start image full screen, runs the application's launch setup, and
 * after splashDelay (5600 ms) opens MainActivity and finishes with a scale animation. The start
 * bitmap is decoded at half size on screens narrower than 720 pixels, full size otherwise. onStop
 * recycles it and onRestart decodes it again. onDestroy drops the pending launch, so a destroyed
 * splash never starts MainActivity.
 */
package com.syneno.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.application.PhotoMakerupApplication;

import org.aurona.lib.bitmap.BitmapLoader;
import org.aurona.lib.screen.DisplayUtil;

public class LanchActivity extends Activity {
    Handler handler = new Handler();
    private ImageView logoView;
    private int screenWidth = 0;
    private Bitmap startBitmap;
    int splashDelay = 5600;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher only brings an existing task forward, this extra splash closes
        // instead of stacking another one.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        this.logoView = (ImageView) findViewById(R.id.ic);
        this.screenWidth = DisplayUtil.getScreenWidth(this);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 2 halves width and height, giving a quarter of the pixels: a 1080x1920
        // image decodes to 540x960.
        if (this.screenWidth < 720) {
            opts.inSampleSize = 2;
        } else {
            opts.inSampleSize = 1;
        }
        PhotoMakerupApplication application = (PhotoMakerupApplication) getApplication();
        if (application != null) {
            // Launch setup runs on each fresh splash that the brought-to-front check above did not
            // close, and before the start image is decoded.
            application.initOnLaunch();
        }
        this.startBitmap = BitmapLoader.loadBitmap(getResources(), "img_startpage.png", opts);
        this.logoView.setImageBitmap(this.startBitmap);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(LanchActivity.this, MainActivity.class);
                LanchActivity.this.startActivity(intent);
                LanchActivity.this.finish();
                // Called right after startActivity and finish, so the scale animations apply to
                // this switch.
                LanchActivity.this.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
            }
        }, (long) this.splashDelay);
        final TextView hi_privacy_link_id = (TextView) findViewById(R.id.hi_privacy_link_id);
        // The underline makes the privacy text read as a link.
        hi_privacy_link_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the privacy policy page in whatever app handles ACTION_VIEW for it. Any failure,
        // such as no app to open it, is swallowed and the splash goes on.
        hi_privacy_link_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String privacyUrl = "";
                try {
                    privacyUrl = "http://203.0.113.10/Policy/Android/PhotoEditorPlus/PrivacyPolicy.html";
                    Uri uri = Uri.parse(privacyUrl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    LanchActivity.this.startActivity(i);
                } catch (Exception e) {
                } catch (Throwable th) {
                }
            }
        });
    }

    protected void onStop() {
        super.onStop();
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        this.logoView.setImageBitmap(null);
        if (this.startBitmap != null && !this.startBitmap.isRecycled()) {
            this.startBitmap.recycle();
            this.startBitmap = null;
        }
    }

    protected void onRestart() {
        super.onRestart();
        // Decoded again with the same sample rule as onCreate, since onStop may have recycled it.
        if (this.startBitmap == null || this.startBitmap.isRecycled()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = this.screenWidth < 720 ? 2 : 1;
            this.startBitmap = BitmapLoader.loadBitmap(getResources(), "img_startpage.png", opts);
            this.logoView.setImageBitmap(this.startBitmap);
        }
    }

    protected void onDestroy() {
        // Removing all callbacks stops the delayed jump to MainActivity when the splash is
        // destroyed before the delay ends.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
