package com.syneno.photoeffect.view;

/**
 * Told when an effect on the picture view has finished, or why it failed.
 */
public interface ViewCallback {
    void onSuccess();

    void onFailure(String error);
}
