/*
 * Handler that takes upload progress messages for one file at a time, records them in the
 * activity's progressMap and then rebuilds the progress text for every file in fileNames. The map
 * outlives each message, so earlier progress values stay shown while other files report. Messages
 * must carry LocalFilePath and progress in their data bundle.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.LogConfig;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

/**
 * 进度刷新
 */
class UploadProgressHandler2 extends Handler {
	final UploadAllFileToOssForDebugActivity activity;

	UploadProgressHandler2(UploadAllFileToOssForDebugActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String path = msg.getData().getString("LocalFilePath");// 文件路径在本地的全路径
		int progress = msg.getData().getInt("progress");//文件上传的进度
		
		// The key is whatever full path the sender put in the message, and the lookup below only
		// matches paths built as LogConfig.logFilePath plus a file name.
		this.activity.progressMap.put(path, progress);
		
		LogUtil.debug("MyHandler",path+"  "+progress);
		String uploadFileNames = "";
		if(CommonUtil.isCollectionNotEmpty(this.activity.fileNames)){
			for(String fileName : this.activity.fileNames){
				// A file with no entry in the map yet is shown at 0.
				int progress_ = 0;
				String path_ = LogConfig.logFilePath+fileName;
				if(this.activity.progressMap.containsKey(path_)){
					progress_ = this.activity.progressMap.get(path_);
				}
				// For example, fileNames [a.log, b.log] with only a.log at 40 gives "a.log 已上传40%"
				// and "b.log 已上传0%", each on its own line. An empty list sets empty text.
				uploadFileNames = uploadFileNames + fileName+" 已上传"+progress_+"%\n";
			}
		}
		
		((TextView) this.activity.findViewById(R.id.txtFileNames)).setText(uploadFileNames);
	}

}
