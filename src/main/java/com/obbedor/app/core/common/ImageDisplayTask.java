/*
 * Runs on the main thread after ImageLoadTask posts it, handing the loaded drawable, which may be
 * null, to the task's listener together with the task's view and url.
 */
package com.obbedor.app.core.common;

import android.graphics.drawable.Drawable;

class ImageDisplayTask implements Runnable {
    final ImageLoadTask task;
    final Drawable drawable;

    ImageDisplayTask(ImageLoadTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }
    @Override
    public void run() {
        LogUtil.infoTagged("getView","handler run");
        task.listener.onImageLoaded(task.view, drawable,task.url);
    }
}
