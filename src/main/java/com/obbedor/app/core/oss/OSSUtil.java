/*
 * Builds an OssService that uploads to the given endpoint and bucket, with credentials fetched
 * from the STS server URL.
 */
package com.obbedor.app.core.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

/**
 * 创建阿里云 OSS 上传服务，临时凭证从 STS 服务地址获取
 */
public class OSSUtil {

    public OssService initOSS(String stsServerUrl, Context context, String endpoint, String bucket) {
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServerUrl);
        // Uses the application context so the client does not hold on to an Activity; the client
        // configuration is the default one.
        OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, new ClientConfiguration());
        return new OssService(oss, bucket);
    }
}
