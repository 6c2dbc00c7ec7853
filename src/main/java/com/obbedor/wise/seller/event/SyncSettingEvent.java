/*
 * Carries one flag telling a receiver whether the sync settings should be opened. The field's
 * default is always overwritten by the only constructor.
 */
package com.obbedor.wise.seller.event;

public class SyncSettingEvent {

    private boolean openSyncSetting = false;  // 是否打开同步设置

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
