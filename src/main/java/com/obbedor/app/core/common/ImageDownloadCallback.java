/*
 * OkHttp callback that saves one downloaded image into the photo cache directory under the given
 * file name. onResponse streams the whole response body into that file through an Okio sink.
 * onFailure is empty, so a failed request writes nothing and reports nothing.
 */
package com.obbedor.app.core.common;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

class ImageDownloadCallback implements Callback {
    final AsyncImageLoader loader;
    final String fileName;

    ImageDownloadCallback(AsyncImageLoader loader, String fileName) {
        this.loader = loader;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Request request, IOException e) {

    }
    @Override
    public void onResponse(Response response) throws IOException {
        File fileTrue=new File(FileUtil.getPhotoCacheDir(),fileName);
        BufferedSource source=response.body().source();
        // The nested finally blocks close the sink first and then the body source, even when the
        // copy throws.
        try {
            Sink sink=Okio.sink(fileTrue);
            try {
                source.readAll(sink);  //将网络数据写入本地
            } finally {
                sink.close();
            }
        } finally {
            source.close();
        }
       //当前方法运行在子线程不能直接修改UI如果需要修改UI则使用Handle;
    }
}
