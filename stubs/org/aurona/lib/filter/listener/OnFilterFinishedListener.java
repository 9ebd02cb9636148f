// Stand-in for the base library's filter-finished callback: told when a filter pass has put its picture on screen.
package org.aurona.lib.filter.listener;

public interface OnFilterFinishedListener {
    void postFinished();
}
