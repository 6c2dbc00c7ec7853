/*
 * Obtains the device OAID through the MIIT MDID SDK. It first picks a certificate resource name
 * and a local file name from the app id and the ZHSM flag. It then downloads that certificate into
 * H5HotFixUtil.PATH plus "files/", reads it back as text and hands it to MdidSdkHelper.InitCert
 * before InitSdk. Everything after the download request is asynchronous. The caller's callback
 * runs only after a successful download and a supporting ID supplier, once the OAID is stored on
 * JoyinWiseApplication.
 */
package com.welsavel.qsm.app.core.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obbedor.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DownloadUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.h5.H5HotFixUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MdidUtil {
    public static void initMdid(final Context context, final MdidCallBack callBack) {
        try {
            String certResName = "";
            String certFileName = "";
            // Branch order decides the pair: "22" splits on the ZHSM flag, while "2" is matched
            // only with ZHSM. For example, app id "2" without ZHSM falls through to the default
            // qsm.pem.
            if("22".equals(BusiUtil.getAppId()) && !BusiUtil.isZHSMApp()){
                certResName = "com.welsavel.qsm.wise.seller.free.cert.pem";
                certFileName = "qsm_mf.pem";
            }else if("22".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()){
                certResName = "com.obbedor.wise.seller.free.cert.pem";
                certFileName = "zhsm_mf.pem";
            }else if("2".equals(BusiUtil.getAppId()) && BusiUtil.isZHSMApp()){
                certResName = "com.obbedor.wise.seller.cert.pem";
                certFileName = "zhsm.pem";
            }else if("302".equals(BusiUtil.getAppId())) {
                certResName = "com.welsavel.qsm.wise.seller.order.cert.pem";
                certFileName = "qsm_erp.pem";
            }else if("402".equals(BusiUtil.getAppId())){
                certResName = "com.welsavel.qsm.wise.seller.household.cert.pem";
                certFileName = "qsm_jdsm.pem";
            }else{
                certResName = "com.welsavel.qsm.wise.seller.cert.pem";
                certFileName = "qsm.pem";
            }

            // The remote name is appended to the base URL, while the saved file uses the shorter
            // local name.
            DownloadUtil.get().download("https://files.example/android_pem/"+certResName, H5HotFixUtil.PATH+"files/", certFileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // If reading the file fails, an empty string is passed as the certificate.
                    MdidSdkHelper.InitCert(context, loadPemFromLocalFile(file));
                    int errCode = 
                            MdidSdkHelper.InitSdk(context, true, true, false, false, (IdSupplier idSupplier) -> {
                                // A null or unsupported supplier means the OAID is not stored and
                                // callBack is never called.
                                if(idSupplier != null && idSupplier.isSupported()) {
                                    JoyinWiseApplication.setOaid(idSupplier.getOAID());
                                    callBack.callBack();
                                }
                            });
                    LogUtil.d("JoyinWiseApplication", "code is = " + errCode);
                }

                @Override
                public void onDownloading(int progress) {
                  LogUtil.d("JoyinWiseApplication","签名文件下载中");
                }

                @Override
                public void onDownloadFailed() {
                  // On failure nothing else happens, so the callback is never invoked.
                  LogUtil.d("JoyinWiseApplication","签名文件下载失败");
                }
            });
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file line by line and rejoins the lines with '\n', so every line, including the
     * last, ends in a newline. Returns "" on any IOException.
     */
    public  static String loadPemFromLocalFile(File file) {
        // Try-with-resources closes the reader and the stream on both the success and the failure
        // path.
        try (FileInputStream inputStream = new FileInputStream(file);
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            LogUtil.d("JoyinWiseApplication", "pem content is = " + builder.toString());
            return builder.toString();
        } catch (IOException e) {
            Log.e("BaseActivity", "loadPemFromAssetFile failed");
            return "";
        }
    }
}
