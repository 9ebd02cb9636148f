/*
 * Shows one sticker group: its banner, its name, a grid of numbered thumbnail URLs and an action
 * button (hintView). The group comes from the serialized "sticker" extra, or from
 * StickerRepository when a "sticker_id" is given and found. Tapping the button either applies an
 * already downloaded group or starts a MaterialDownloader download that drives the progress bar
 * and button text. Applying returns 0x0668 to a for-result caller, or otherwise opens
 * PhotoSelectorActivity for the sticker function.
 */
package com.syneno.photoeffect.material.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.beauty.photoeffect.R;
import com.syneno.photoeffect.activity.PhotoSelectorActivity;
import com.syneno.photoeffect.lib.EventLogger;
import com.syneno.photoeffect.lib.statistics.EventStatistics;
import com.syneno.photoeffect.material.data.sticker.MaterialDownloader;
import com.syneno.photoeffect.material.data.sticker.MaterialManager;
import com.syneno.photoeffect.material.data.sticker.StickerRepository;
import com.syneno.photoeffect.material.bean.StickerGroup;
import com.syneno.photoeffect.widget.MaterialItemImageView;
import com.umeng.analytics.MobclickAgent;

public class StickerMaterialDetail extends AppCompatActivity implements View.OnClickListener{
    private StickerGroup stickerGroup;
    private MaterialDownloader downloader;
    private TextView hintView;
    private ProgressBar progressBar;
    private String stickerId;
    private boolean forResult = false;
    /**
     * Requires a non-null stickerGroup. Each call looks up the views again and builds a new
     * MaterialDownloader, so the second call from onCreate overwrites the first. It is also the
     * only place the button gets its click handler.
     */
    private void refreshView() {
        MaterialItemImageView bigView = (MaterialItemImageView) findViewById(R.id.iv_big_pic);
        bigView.setImageBitmapFromUrl(stickerGroup.getBanner());
        TextView nameView = (TextView) findViewById(R.id.tv_sticker_g_name);
        nameView.setText(stickerGroup.getName());
        GridView gridView = (GridView) findViewById(R.id.gd_sticker);
        // The grid count comes from sticker_number, and the thumbs string is used as a URL prefix
        // to which the adapter appends index+1 and ".png". With a prefix "t/" and a count of 3,
        // the cells load t/1.png, t/2.png and t/3.png.
        gridView.setAdapter(new StickerGridAdapter(stickerGroup.getSticker_number(),stickerGroup.getThumbs()));
        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.material_progress);
        downloader = new MaterialDownloader(this);
        progressBar.setVisibility(View.GONE);
        hintView.setBackgroundColor(getResources().getColor(R.color.app_main_color));
        hintView.setClickable(true);

        // This overwrites the earlier main-colour background: a downloaded group shows the apply
        // label in the main colour, and any other group shows the free label on an amber
        // background.
        if (downloader.isDownloaded(stickerGroup)) {
            hintView.setText(getString(R.string.material_apply));
            hintView.setBackgroundColor(getResources().getColor(R.color.app_main_color));
        } else {
            hintView.setText(getString(R.string.material_free));
            hintView.setBackgroundColor(0xFFFFBB44);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hint:
                // A downloaded group is applied and the case ends; otherwise control falls through
                // to the download below.
                if(downloader.isDownloaded(stickerGroup)) {
                    EventLogger.logEvent(this,downloader.getLogName() + "—apply");
                    EventStatistics.record(this, "sp_smd", "key_smd_apply", stickerGroup.getName());
                    // For-result mode hands 0x0668 back to MaterialLibraryActivity, which finishes
                    // on that code. Otherwise a photo selector is opened and this screen stays on
                    // the back stack.
                    if(forResult){
                        setResult(0x0668);
                        finish();
                    } else {
                        Intent intent = new Intent(this, PhotoSelectorActivity.class);
                        intent.putExtra("function_name", "sticker");
                        startActivity(intent);
                    }
                    break;
                }
                EventLogger.logEvent(this, downloader.getLogName() + "—free");
                progressBar.setVisibility(View.VISIBLE);
                // The button is disabled during the download so repeated taps cannot start another
                // one; onSuccess and onFailed enable it again.
                hintView.setClickable(false);
                hintView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                hintView.setText(getString(R.string.material_download));
                downloader.download(this, stickerGroup, new MaterialDownloader.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        hintView.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                        hintView.setText(getString(R.string.material_apply));
                        hintView.setClickable(true);
                        MaterialManager.getInstance().addDownloaded(StickerMaterialDetail.this,stickerGroup.getName());
                    }

                    @Override
                    public void onProgress(int rate, int count) {
                        // The percentage is truncated to an int: rate 3 of count 8 gives 0.375 *
                        // 100 = 37.5, shown as "37%". With a count of 0 the float division gives
                        // Infinity, which the cast turns into Integer.MAX_VALUE, or NaN when rate
                        // is also 0, which the cast turns into 0.
                        int cur = (int) (((float)rate / (float)count) * 100);
                        progressBar.setProgress(cur);
                        String text = String.valueOf(cur) + "%";
                        hintView.setText(text);
                    }

                    @Override
                    public void onFailed() {
                        // On failure the progress bar stays visible and the background stays
                        // transparent. Once the button is enabled again, the next tap repeats the
                        // isDownloaded check and, if the group is still not downloaded, starts a
                        // new download.
                        hintView.setText(getString(R.string.data_error));
                        Toast.makeText(StickerMaterialDetail.this,"download error",Toast.LENGTH_SHORT).show();
                        hintView.setClickable(true);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_material_detail);

        forResult = getIntent().getBooleanExtra(MaterialLibraryActivity.FOR_RESULT_KEY,false);

        // Either extra may be missing. A group found by sticker_id replaces the serialized one,
        // and if neither source yields a group, refreshView never runs and the button gets no
        // click handler.
        stickerGroup = (StickerGroup) getIntent().getSerializableExtra("sticker");
        stickerId = getIntent().getStringExtra("sticker_id");
        if (stickerGroup != null) {
            refreshView();
        }
        if(!TextUtils.isEmpty(stickerId)) {
            StickerGroup sg = StickerRepository.getInstance().findById(stickerId);
            if(sg!=null){
                stickerGroup = sg;
                refreshView();
            }
        }
        findViewById(R.id.material_detail_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives a for-result caller RESULT_CANCELED, so it
                // stays open.
                finish();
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
    }

    class StickerGridAdapter extends BaseAdapter{

        private int count;
        private String urlPrefix;

        public StickerGridAdapter(int count, String urlPrefix) {
            this.count = count;
            this.urlPrefix = urlPrefix;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            GridItemHolder holder = null;
            // A recycled view carries its holder in its tag, so findViewById runs only when a cell
            // is first inflated.
            if(convertView != null) {
                holder = (GridItemHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getBaseContext(), R.layout.item_sticker_grid_item,null);
                holder = new GridItemHolder();
                holder.image = (MaterialItemImageView) convertView.findViewById(R.id.sticker_grid_item_mii);
                convertView.setTag(holder);
            }
            holder.image.setImageBitmapFromUrl(urlPrefix+(i+1)+".png");
            return convertView;
        }

        class GridItemHolder{
            MaterialItemImageView image;
        }
    }
}
