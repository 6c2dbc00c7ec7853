/*
 * Prints labels in the background on the printer held in PrinterInstance.mPrinter. Only the
 * Bluetooth label-print action is handled. The intent's bundle supplies either a list of
 * LabelPrintModel items, each printed through its own LabelPrint60, or, when the preview activity
 * tag is present, a list of field flags for one demo label. Results return to the UI as EventBus
 * BaseEvent messages tagged "LabelPrintService".
 */
package com.obbedor.app.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.event.BaseEvent;
import com.obbedor.wise.seller.labelprint.LabelPrint60;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LabelPrintService extends IntentService {
    /**
     * Static, so every service instance prints through the same reference, which is refreshed from
     * PrinterInstance.mPrinter on each matching intent.
     */
    private static PrinterInstance printer;
    private ArrayList<LabelPrintModel> printModels;
    private String previewActivityTag = "";
    private ArrayList<Boolean> labelPrintFields = null;

    public LabelPrintService() {
        super("LabelPrintService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        handleIntent2(intent);
    }

    /**
     * 从Intent中读取打印数据并执行打印
     * @param intent
     */
    private void handleIntent2(Intent intent) {
        if(intent == null) {
            LogUtil.e("LabelPrintService", "handleIntent()---> intent为null！");
            return;
        }
        // Other actions are ignored; an intent without an action throws NullPointerException at
        // this comparison.
        if(intent.getAction().equals("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint")) {

            labelPrintFields = (ArrayList<Boolean>) intent.getSerializableExtra("labelPrintField");
            printer = PrinterInstance.mPrinter;

            previewActivityTag = intent.getStringExtra("LabelPrintPreviewActivityTag");
            Bundle b = intent.getBundleExtra("BUNDLE_LABEL_PRINT");
            // A missing BUNDLE_LABEL_PRINT bundle leaves b null and throws here, outside the try
            // blocks of the print methods.
            printModels = (ArrayList<LabelPrintModel>) b.getSerializable("printModelArrayList");

            // Only the preview screen sends this tag; on the demo path the field flags are read
            // again from the bundle, replacing the value taken from the intent extra above.
            if (!"LabelPrintPreviewActivityTag".equals(previewActivityTag)) {
                printLabels(printModels);
            } else {
                labelPrintFields = (ArrayList<Boolean>) b.getSerializable("labelPrintField");
                printDemoLabels(labelPrintFields);
            }
        }


    }

    private void printLabels(ArrayList<LabelPrintModel> printModels) {
        try {
            // A null or empty list, and any failure while printing, post a sticky print_error so a
            // subscriber that registers later still receives it; print_finish is posted non-sticky
            // and only after every model has printed.
            if(printModels == null || printModels.isEmpty()) {
                EventBus.getDefault().postSticky(new BaseEvent("LabelPrintService", "print_error"));
            } else {

                for(int i = 0; i < printModels.size(); i++) {
                    // Each model gets a fresh LabelPrint60, and an exception at one label skips
                    // all remaining labels.
                    LabelPrint60 labelPrint60 = new LabelPrint60(this.printModels.get(i));
                    labelPrint60.executePrint(printer);
                }

                //打印所有标签后，给前台发个标签打印完成消息。
                EventBus.getDefault().post(new BaseEvent("LabelPrintService", "print_finish"));
            }


        } catch (Exception e) {
            EventBus.getDefault().postSticky(new BaseEvent("LabelPrintService", "print_error"));
        }
    }

    private void printDemoLabels(ArrayList<Boolean> labelPrintFields) {
        try {
            LabelPrint60 labelPrint60 = new LabelPrint60();
            labelPrint60.doPrintDemo(labelPrintFields, printer);
        } catch (Exception e) {
            // Demo failures are logged as well as reported, unlike failures on the normal print
            // path.
            LogUtil.e("LabelPrintService", e.toString());
            EventBus.getDefault().postSticky(new BaseEvent("LabelPrintService", "print_error"));
        }
    }
}
