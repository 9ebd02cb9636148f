/*
 * Template-picking panel on the shared second-bar layout, titled with the template string, with a
 * ViewTemplateHorizonList in its content frame. The list is driven by the CollageTemplateManager
 * given at construction and bordered in the app's main color. A template pick forwards the bitmap
 * and WBRes to the TemplateListener, and cancel and confirm go to onCancel and onSure. clear()
 * removes the list, releases it and drops the reference.
 */
package com.syneno.photoeffect.collage.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.beauty.photoeffect.R;

import org.aurona.lib.resource.WBRes;
import org.syneno.bcollage.resource.template.CollageTemplateManager;
import org.syneno.bcollage.widget.collage.ViewTemplateHorizonList;

public class CollageModelView extends LinearLayout {

    private Context context;
    private FrameLayout contentLayout;
    private TextView titleView;
    private View cancelButton;
    private View sureButton;
    private ViewTemplateHorizonList templateList;
    private TemplateListener listener;
    /**
     * Supplied by the caller and handed to the list by setupTemplateList during construction.
     */
    private CollageTemplateManager templateManager;


    public interface TemplateListener {
        void onCancel();

        void onSure();

        void onTemplateChanged(Bitmap bitmap, WBRes wb);
    }


    public void setOnTemplateModelChangedListener(TemplateListener listener) {
        this.listener = listener;
    }

    public CollageModelView(Context context, CollageTemplateManager templateManager) {
        super(context);
        this.context = context;
        // Stored before initView because setupTemplateList reads it while the constructor is still
        // running.
        this.templateManager = templateManager;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater tabView = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabView.inflate(R.layout.c_secondbar_view, this, true);
        titleView = (TextView) findViewById(R.id.fl_title);
        titleView.setText(org.syneno.bcollage.R.string.grid_template);
        cancelButton = findViewById(R.id.fl_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        sureButton = findViewById(R.id.fl_sure);
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSureClicked();
            }
        });
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        setupTemplateList();
    }

    private void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onSureClicked() {
        if (listener != null) {
            listener.onSure();
        }
    }

    /**
     * 创建模板列表
     */
    private void setupTemplateList() {

        templateList = new ViewTemplateHorizonList(context, null);
        templateList.setManager(templateManager);
        // Resources.getColor(int) resolves the color without a theme.
        templateList.setBorderColor(this.getResources().getColor(
                R.color.app_main_color));
        templateList
                .setOnTemplateChangedListener(new ViewTemplateHorizonList.TemplateChangedListener() {

                    @Override
                    public void onTemplateChanged(Bitmap bmp, WBRes wb) {
                        // The listener is read when the event fires, so one set after construction
                        // still receives template changes.
                        if (listener != null) {
                            listener.onTemplateChanged(bmp, wb);
                        }
                    }
                });

        contentLayout.addView(templateList);
    }

    /**
     * Call at most once per instance: templateList is set to null here, and release is called on
     * it without a null check.
     */
    public void clear() {
        contentLayout.removeAllViews();
        templateList.release();
        templateList = null;
    }

}
