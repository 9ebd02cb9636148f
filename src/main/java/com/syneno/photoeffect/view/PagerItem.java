package com.syneno.photoeffect.view;

/**
 * One page of the horizontal home pager: a view group that reloads its content and plays its
 * entrance animation when the pager takes it in.
 */
public interface PagerItem {
    void reload();

    void playAnimation();
}
