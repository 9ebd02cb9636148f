/*
 * Wraps an optional ProgressBar: one call sets its progress to zero, the other hides it, and each
 * does nothing while the field is null.
 */
package com.syneno.photoeffect.ad;

import android.widget.ProgressBar;

public class ProgressController {
    private ProgressBar progressBar;

    public void resetProgress(){
        if(progressBar!=null){
            progressBar.setProgress(0);
        }
    }

    /**
     * Hides the progress bar, if one is set.
     */
    public void dismiss(){
        if(progressBar!=null){
            progressBar.setVisibility(android.view.View.GONE);
        }
    }
}
