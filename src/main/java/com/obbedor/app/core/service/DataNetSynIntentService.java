/*
 * Each intent delivered to this IntentService, whatever it contains, runs
 * BaseBusiness.UploadOldFile_All_DB on the service's worker thread, one intent at a time.
 */
package com.obbedor.app.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.obbedor.app.core.business.BaseBusiness;

//在后台调用 BaseBusiness.UploadOldFile_All_DB 的 IntentService
public class DataNetSynIntentService extends IntentService {

    public DataNetSynIntentService() {
        super("DataNetSynIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseBusiness.UploadOldFile_All_DB();
    }
}
