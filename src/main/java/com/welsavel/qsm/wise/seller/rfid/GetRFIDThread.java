/*
 * Runs a single background loop that polls the reader buffer through the application's UHF manager
 * and hands each tag array to one BackResult callback. Callers set the callback, call
 * setFlag(true) and then startThread; if running is still false when the loop begins, run ends at
 * once. setIfPostMsg and setLockPostTag then choose how each pass reads. With ifPostMsg on, tags
 * are posted only while JoyinWiseApplication.powerSize is non-zero, and with searchTag also on,
 * null is posted after more than 2 seconds without a tag. With only lockPostTag on, every tag read
 * is posted whatever the power.
 */
package com.welsavel.qsm.wise.seller.rfid;

import android.os.SystemClock;

import com.obbedor.wise.seller.JoyinWiseApplication;

public class GetRFIDThread extends Thread{
    /**
     * Shared instance built lazily by getInstance; after clearThread sets it to null, the next
     * getInstance builds a new thread that has not been started.
     */
    private static  GetRFIDThread  instance;
    /**为true时，持续2秒没有从缓冲区读到标签则回调null*/
    private volatile boolean searchTag;
    private volatile boolean ifPostMsg=false;
    /**
     * Guards startThread so start() runs once, since Thread.start on an already started thread
     * throws IllegalThreadStateException.
     */
    boolean started=false;
    private volatile long  startTime;
    /**
     * Loop condition of run; setFlag(false) makes the loop exit after its current pass.
     */
    private volatile boolean running=false;
    private BackResult backResult;
    private volatile boolean lockPostTag=false;
    /** 单例 */
    private GetRFIDThread(){}
    /**
     * 获得实例
     */
    public static GetRFIDThread getInstance() {
        if (instance==null){
            instance  =new GetRFIDThread();
        }

        return instance ;
    }
    public void clearThread(){
        if(instance!=null){
            instance=null;
        }
    }
    public boolean getLockPostTag(){
        return this.lockPostTag;
    }
    /**
     * 当ifPostMsg=true时，则开始从缓冲区取数据，否则不从缓冲区取数据
     */

    public boolean isIfPostMsg() {
        return ifPostMsg;
    }

    @Override
    public void run() {
        long timeFrame = 0;
        long tagNumber = 0;
        long noTagTime = 0;
        // Each pass checks ifPostMsg first, so lockPostTag has an effect only while ifPostMsg is
        // false.
        while(running){
            if(ifPostMsg){
                //记录时间开始时间值
                if((timeFrame==0)&&(startTime!=0)){
                    // The one-second window is seeded from the time setIfPostMsg(true) was called,
                    // and only when no window is open yet.
                    timeFrame = startTime;
                }
                //记录当前时间的值
                long currentTime = SystemClock.elapsedRealtime();
                //记录是一定时间内的标识数,时间窗一秒刷新一次
                if((currentTime - timeFrame)>=1000&&timeFrame!=0){
                    // Example: timeFrame 10000 and currentTime 11050 give 1050 >= 1000, so the
                    // window moves to 11050 and the count goes back to 0.
                    timeFrame= currentTime;
                    tagNumber = 0;
                }
                String[] curResult = JoyinWiseApplication.getInstance().getUhfMangerImpl().readTagFromBuffer();

                // A tag is dropped when powerSize is 0, and in that case noTagTime is not reset
                // either.
                if(curResult!=null){
                    //天线功率为0时不回调标签
                    if(JoyinWiseApplication.powerSize!=0){
                        tagNumber = tagNumber+1;
                        backResult.postResult(curResult);
                        //读到标签后重新计算未读到标签的时间
                        noTagTime = 0;
                    }
                }else if(searchTag) {
                    // The first miss only starts the clock. Example: a miss at 5000 sets noTagTime
                    // to 5000, and a miss at 7001 posts null and restarts the clock at 7001. Nulls
                    // therefore repeat about every 2 seconds until a powered read sets noTagTime
                    // back to 0.
                    long endTime = System.currentTimeMillis();
                    //当持续2秒没有获取到标签时，回调null
                    if(endTime-noTagTime>2000&&noTagTime!=0){
                        backResult.postResult(null);
                        noTagTime = endTime;
                    }
                    if(noTagTime == 0){
                        noTagTime = endTime;
                    }
                }
            }else if(lockPostTag){
                // Lock mode posts every non-null read with no power check, no window and no
                // timeout.
                String[] curResult = JoyinWiseApplication.getInstance().getUhfMangerImpl().readTagFromBuffer();
                if(curResult!=null){

                    backResult.postResult(curResult);

                }

            }else{
                // With both modes off, the window state is cleared once, so the next
                // setIfPostMsg(true) opens a fresh window.
                if(tagNumber!=0){
                    startTime = 0;
                    tagNumber = 0;
                    timeFrame = 0;
                }
            }

        }
    }

    public void setBackResult(BackResult backResult){
        this.backResult=backResult;
    }
    public void setFlag(boolean flag){
        this.running=flag;
    }
    public void setIfPostMsg(boolean ifPostMsg) {
        if(ifPostMsg){
            // startTime is written before the volatile ifPostMsg write, so once the loop sees the
            // flag as true it also sees the new start time.
            this.startTime = SystemClock.elapsedRealtime();
        }
        this.ifPostMsg = ifPostMsg;
    }

    public void setLockPostTag(boolean lockPostTag){
        this.lockPostTag=lockPostTag;
    }
    public void setSearchTag(boolean searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * 开启线程
     */
    public void startThread(){
        if(!started){
            started=true;
            instance.start();
        }
    }
}
