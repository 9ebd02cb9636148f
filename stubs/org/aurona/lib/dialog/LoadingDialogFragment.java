// Stand-in for the maker's loading dialog under its other package name.
package org.aurona.lib.dialog;

public class LoadingDialogFragment extends org.aurona.lib.activity.LoadingDialogFragment {
}
