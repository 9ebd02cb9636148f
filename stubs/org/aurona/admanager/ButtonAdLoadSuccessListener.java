// Stand-in for the maker's ad manager library: told when a button ad has loaded.
package org.aurona.admanager;

public interface ButtonAdLoadSuccessListener {
    void onSuccess();
}
