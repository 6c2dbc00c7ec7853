/*
 * Event carrying one flag saying whether sync settings should be opened; the constructor always
 * overwrites the field's false default.
 */
package com.welsavel.qsm.wise.seller.event;

public class SyncSettingEvent {
    private boolean openSyncSetting = false;

    public SyncSettingEvent(boolean openSyncSetting) {
        this.openSyncSetting = openSyncSetting;
    }

    public boolean isOpenSyncSetting() {
        return openSyncSetting;
    }

    public void setOpenSyncSetting(boolean openSyncSetting) {
        this.openSyncSetting = openSyncSetting;
    }
}
