/*
 * Callback that passes one filter string when a match filter is clicked.
 */
package com.brimemex.pockethelper.mhxy.zone.listener;

public interface OnMatchFilterClickListener {
    public void onMatchFilterClick(String filter);
}
