/*
 * Records microphone audio as raw 16 kHz mono 16-bit PCM into a .pcm file under the cache
 * directory, and supports pausing and resuming into the same file. All state is static and shared.
 * startRecord creates the recorder and file, and startWriteThread runs a background loop that
 * appends audio while the volatile isRecording flag is true. stopRecord clears the flag to pause,
 * and continueRecord waits for the old writer before starting a new one on the same file.
 * finishRecord or resetRecord release the recorder, so the next start builds a fresh one.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音工具类，支持 中断录音，继续录音
 */

public class AudioRecordUtil {

    /**
     * Comes from getMinBufferSize and serves both as the recorder's buffer size and as the chunk
     * size of each read in the writer thread.
     */
    private static int recordBufsize = 0;
    private static Thread recordingThread = null;
    private static AudioRecord audioRecord = null;
    private static volatile boolean isRecording = false;
    /**
     * Holds the current recording's path. It is set to empty when file creation fails, and
     * finishRecord returns it.
     */
    private static String fileName = "";

    /**
     * static AudioRecord getInstance() 以单例获取一个AudioRecord实例
     */
    public static AudioRecord getInstance() {

        // The recorder is created lazily. finishRecord and resetRecord set it back to null, so the
        // next call builds a new recorder and recomputes the buffer size.
        if (audioRecord == null) {
            //创建AudioRecord实例
            recordBufsize = AudioRecord.getMinBufferSize(16000,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufsize);
            // Creating the folder here gives createNewFile in startRecord an existing parent
            // directory.
            File cacheDir = new File(FileUtil.getFileCacheMainDir().toString()+"/QSM_FILE_CACHE/");
            if(!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return audioRecord;
    }

    /**
     * 结束录音，释放资源
     * @return 文件地址
     */
    public static String finishRecord() {
        LogUtil.i("audioRecordTest", "停止录音");
        // Clearing the flag first ends the writer loop, and the join lets its last read and file
        // close finish before the recorder is stopped and released.
        isRecording = false;
        joinRecordingThread();
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
        }
        isRecording = false;
        audioRecord = null;
        recordingThread = null;
        return fileName;
    }

    /**
     * 暂停录音
     */
    public static void stopRecord() {
        // The writer thread leaves its loop at its next flag check and closes the file, while
        // fileName is kept so continueRecord appends to the same file.
        isRecording = false;
        if(audioRecord != null) {
            audioRecord.stop();
        }
    }

    /**
     * 继续录音
     */
    public static void continueRecord() {
        if (isRecording) {
            return;
        }
        // Waiting for the earlier writer keeps two threads from appending to the same file at
        // once.
        joinRecordingThread();
        isRecording = true;
        audioRecord.startRecording();
        // The writer opens the file in append mode, so resumed audio follows the paused data.
        startWriteThread(new File(fileName));
    }

    /**
     * 等待写文件线程结束
     */
    private static void joinRecordingThread() {
        if (recordingThread != null) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 重置为初始化状态
     */
    public static void resetRecord() {
        // Unlike finishRecord, this does not wait for the writer thread and returns no file name.
        if(audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        audioRecord = null;
        recordingThread = null;
        isRecording = false;
    }

    /**
     * 开始录音
     */
    public static void startRecord() {
        if(audioRecord == null) {
            audioRecord=getInstance();
        }
        if(isRecording){
            return;
        }
        // Each new recording gets its own file, named by the current time in milliseconds.
        fileName = FileUtil.getFileCacheMainDir().toString() + "/QSM_FILE_CACHE/" + System.currentTimeMillis() + ".pcm";
        final File file = new File(fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
                LogUtil.i("audioRecordTest", "创建录音文件->" + fileName);
            }
        } catch (Exception e) {
            LogUtil.i("audioRecordTest", "创建录音文件失败->" + fileName);
            e.printStackTrace();
            // On failure the name is cleared and recording never starts, so a later finishRecord
            // returns an empty string.
            fileName = "";
            return;
        }
        isRecording = true;
        audioRecord.startRecording();
        LogUtil.i("audioRecordTest", "开始录音");
        startWriteThread(file);
    }

    /**
     * 启动线程将录音数据追加写入文件
     */
    private static void startWriteThread(final File file) {
        recordingThread = new Thread(() -> {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int line;
            byte[] buffer = new byte[recordBufsize];

            // If the stream could not be opened, the thread skips the read loop entirely.
            if (fileOutputStream != null) {
                while (isRecording) {
                    line = audioRecord.read(buffer, 0, recordBufsize);
                    // read returns a byte count or a negative code; only positive counts are
                    // written.
                    if(line > 0) {
                        try {
                            fileOutputStream.write(buffer, 0, line);
                            LogUtil.i("audioRecordTest", "写录音数据->" + line);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        recordingThread.start();
    }
}
