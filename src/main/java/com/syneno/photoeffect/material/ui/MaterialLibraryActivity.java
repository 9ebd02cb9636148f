/*
 * Hosts the sticker library in a ViewPager that always has a single page, whose fragment gets the
 * sticker_name extra as its category. The for_result extra is read once in onCreate and exposed
 * through isForResult. Every exit path ends in finishWithResult with code 0x666: the back arrow,
 * the system back key, or a detail screen returning 0x668. Pause and resume are reported to the
 * Umeng analytics agent, and resume is also forwarded to an optional listener.
 */
package com.syneno.photoeffect.material.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.material.fragment.StickerLibraryFragment;
import com.umeng.analytics.MobclickAgent;

public class MaterialLibraryActivity extends AppCompatActivity {

    enum MaterialEnum {
        STICKER,PIP
    }

    /**
     * StickerMaterialDetail reads the same key from its own intent.
     */
    public static String FOR_RESULT_KEY = "for_result";
    private boolean forResult = false;

    private String stickerName;

    OnResumeListener listener;

    public void setListener(OnResumeListener listener) {
        this.listener = listener;
    }

    /**
     * Only one listener is kept: setListener replaces the previous one, and onResume calls it
     * after the analytics call.
     */
    public interface OnResumeListener {
        void onResumed();
    }

    public boolean isForResult() {
        return forResult;
    }

    /**
     * Sets result code 0x666 without a data intent before finishing.
     */
    void finishWithResult() {
        setResult(0x666);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a material was applied from a detail screen
        if(resultCode == 0x668){
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult runs before the default back handling, so the caller receives 0x666 whichever
        // of the two finish paths takes effect.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_library);
        // A missing extra gives false.
        forResult = getIntent().getBooleanExtra(FOR_RESULT_KEY,false);
        stickerName = getIntent().getStringExtra("sticker_name");
        ViewPager viewPager = (ViewPager) this.findViewById(R.id.vp_fragments);
        viewPager.setAdapter(new MaterialPagerAdapter(this.getSupportFragmentManager(),this));

        findViewById(R.id.material_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        findViewById(R.id.material_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MaterialLibraryActivity.this,MaterialSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(listener != null) {
            listener.onResumed();
        }
    }

    private class MaterialPagerAdapter extends FragmentPagerAdapter {
        MaterialEnum[] materialTypes = MaterialEnum.values();

        private Context context;

        public MaterialPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // getItem ignores its position, so this single page is always a sticker library
            // fragment.
            return 1;
        }


        @Override
        public Fragment getItem(int position) {
            // Fragment.instantiate builds the fragment through its no-argument constructor, and
            // the category is set on the instance afterwards. It is null when no sticker_name
            // extra was given. FragmentPagerAdapter calls getItem only when the FragmentManager
            // holds no fragment for the page yet.
            StickerLibraryFragment fragment =
                    (StickerLibraryFragment) Fragment
                            .instantiate(context,StickerLibraryFragment.class.getName());
                fragment.setCategory(stickerName);
                return fragment;
        }
    }
}
