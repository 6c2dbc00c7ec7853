package com.obbedor.wise.seller.activity.main;

import android.support.v4.app.Fragment;

import com.obbedor.app.core.config.JsonKeys;

import org.json.JSONException;

/**
 * Base of the main screen's tab pages (home, goods, accounts, analysis): the refresh hooks each tab
 * fills, and the handlers of the main screen's server replies, which do nothing unless a tab overrides
 * them.
 */
public abstract class MainHomeFragment extends Fragment {

    /** Sends the tab's queries again. */
    protected void refreshView() {
    }

    /** Sets the shared top bar for this tab. */
    protected abstract void refreshData();

    public void handleIoStatus(JsonKeys jsonKeys) throws JSONException {
    }

    public void handleSnConfig(JsonKeys jsonKeys) throws JSONException {
    }

    public void handleDataChanged(JsonKeys jsonKeys) throws JSONException {
    }

    public void handleRemind(JsonKeys jsonKeys) throws JSONException {
    }

    public void handleOverDueStatus(JsonKeys jsonKeys) throws JSONException {
    }
}
