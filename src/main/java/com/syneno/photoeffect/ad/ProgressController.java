package com.syneno.photoeffect.ad;

import android.widget.ProgressBar;

public class ProgressController {
    private ProgressBar progressBar;

    /**
     * Does nothing while no progress bar is set.
     */
    public void resetProgress(){
        if(progressBar!=null){
            progressBar.setProgress(0);
        }
    }

}
