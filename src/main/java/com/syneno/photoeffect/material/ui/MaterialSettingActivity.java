/*
 * Shows the store's settings screen full screen with no title bar, hosts the sticker settings
 * fragment in its container, and closes when the back view is tapped.
 */
package com.syneno.photoeffect.material.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.fragment.StickerSettingFragment;

/**
 * The material store's settings: the downloaded sticker groups, to reorder or delete
 * (StickerSettingFragment).
 */
public class MaterialSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);
        // After recreation the fragment manager restores the fragment by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.material_setting_container, new StickerSettingFragment())
                    .commit();
        }
        findViewById(R.id.material_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
