/*
 * Uploads a local file to the bucket under objectKey without blocking and reports to a Handler
 * with messages that carry LocalFilePath and progress. One upload sends a message for each
 * progress callback, then 100 on success or -1 on failure, so a handler can tell files apart by
 * path.
 */
package com.obbedor.app.core.oss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obbedor.app.core.common.LogUtil;

/**
 * 异步上传本地文件到 OSS，进度（0-100，失败为 -1）以 LocalFilePath、progress 发给 handler
 */
public class OssService {
    private final OSS oss;
    private final String bucket;

    public OssService(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    public void asyncPutImage(String objectKey, final String localFile, final Handler handler) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localFile);
        put.setProgressCallback((request, currentSize, totalSize) ->
                sendProgress(handler, localFile, (int) (100 * currentSize / Math.max(totalSize, 1))));
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                sendProgress(handler, localFile, 100);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtil.e("OssService", "上传失败：" + localFile);
                // Failure is only logged and sent as -1; the SDK exceptions are not passed on.
                sendProgress(handler, localFile, -1);
            }
        });
    }

    private static void sendProgress(Handler handler, String localFile, int progress) {
        // obtainMessage reuses pooled messages, and the values go in a Bundle rather than
        // arg1/arg2.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("LocalFilePath", localFile);
        data.putInt("progress", progress);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
