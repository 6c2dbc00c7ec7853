/*
 * Runs one RFID scanning session for a product. It reads the class type, warehouse, product and
 * earlier-chosen serials from the intent and powers the reader. It collects distinct tag serials
 * through postResult while a modal dialog counts them. On stop, a background thread checks each
 * serial one at a time: first against the remaining in/out limit, then against the earlier lists,
 * then with one server query, and it stamps a "Type" code on each entry. The tagged list opens
 * RFIDScanResultActivity. A result of 20 appends the accepted serials to the earlier list, posts
 * it on EventBus and closes the screen. A result of 21 discards the session.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.rfid.BackResult;
import com.welsavel.qsm.wise.seller.rfid.GetRFIDThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFIDActivity extends BaseActivity implements View.OnClickListener, BackResult {
    //存放扫描到的序列号 和数量
    private Map<String, Integer> snCounts = new HashMap<String, Integer>();
    //上次播放的时间
    private long lastSoundTime;
    //存放扫描到的序列号
    private JSONArray snList = new JSONArray();
    //RFID操作弹出框
    private Dialog dialog;
    /**
     * Only "IOIn" and "IOOut" trigger the limit, the other-selected check and the server queries;
     * for any other value, only serials already in oldSnList reach the results.
     */
    private String classType = "";
    /**
     * Slots left for new serials: for "maxSnCount" 10 with 3 earlier serials it is 7. It stays -1
     * for other class types, which the accepted counter, starting at 0, never equals.
     */
    private int maxSnCount = -1;
    /**
     * Serials chosen before this screen, matched by exact "SerialNo" text. On a confirmed result
     * this same array is extended and sent back.
     */
    private JSONArray oldSnList = new JSONArray();
    /**
     * Serials selected elsewhere, from the optional "OtherSelectedSn" extra; matched without
     * regard to case.
     */
    private JSONArray oSnList = new JSONArray();
    //仓库
    private String warehouseId = "";
    //产品Id
    private String productId = "";

    /**
     * Holds whether the last power-on call succeeded; set here and by the refresh button.
     */
    private boolean powerOn = false;
    /**
     * 当前已读取的序列号数量（不包括重复）
     */
    private TextView countText = null;

    /**
     * Builds a new inbound record from a bare serial using this screen's product and warehouse,
     * with state 0, an empty remark and IsDel 0.
     */
    private JSONObject setJSONObject(String sn) {
        JSONObject item = new JSONObject();
        try {
            item.put("ProductId", productId);
            item.put("WarehouseId", warehouseId);
            item.put("SerialNo", sn);
            item.put("SerialState", 0);
            item.put("SerialRemark", "");
            item.put("IsDel", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("RFID扫码");
        // "SnList" wins over "SNList" when both are present. A missing or empty value gives an
        // empty array, and unparseable JSON leaves the field's initial empty array.
        classType = getIntent().getStringExtra("ClassType");
        warehouseId = getIntent().getStringExtra("WarehouseId");
        productId = getIntent().getStringExtra("ProductId");
        String snListStr = "";
        if (getIntent().hasExtra("SnList")) {
            snListStr = getIntent().getStringExtra("SnList");
        } else {
            snListStr = getIntent().getStringExtra("SNList");
        }
        try {
            if (StringUtil.isStringNotEmpty(snListStr)) {
                oldSnList = new JSONArray(snListStr);
            } else {
                oldSnList = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (getIntent().hasExtra("OtherSelectedSn")) {
            String strS = getIntent().getStringExtra("OtherSelectedSn");
            try {
                if (StringUtil.isStringNotEmpty(strS)) {
                    oSnList = new JSONArray(strS);
                } else {
                    oSnList = new JSONArray();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("IOIn".equals(classType) || "IOOut".equals(classType)) {
            String max = getIntent().getStringExtra("maxSnCount");
            // Subtracts the earlier serials so only the remaining capacity is checked in stopRFID.
            maxSnCount = StringUtil.StringToInt(max) - oldSnList.length();
        }
        findViewById(R.id.btn_start_scan).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        // Registers this activity to receive reads through postResult before any scan starts.
        GetRFIDThread.getInstance().setBackResult(this);
        // The reader is powered once here; the refresh button power-cycles it.
        powerOn = JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOn();
    }

    /**
     * 播放声音
     */
    private void playSound() {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        // 如果距离上次播放时间超过一定阈值，触发新的声音播放
        if (currentTime - lastSoundTime > 500) {
            // Sound is throttled to one beep per 500 ms: new serials at 0, 300 and 600 ms beep at
            // 0 and 600 only.
            JoyinWiseApplication.getInstance().playSound();
            lastSoundTime = currentTime;
        }
    }

    /**
     * Linear, case-sensitive search. Because the catch sits outside the loop, a malformed element
     * ends the search and the method returns false.
     */
    public boolean isoldSnJSONArray(String sn) {
        try {
            for (int i = 0, len = oldSnList.length(); i < len; i++) {
                JSONObject json = oldSnList.getJSONObject(i);
                if (json.getString("SerialNo").equals(sn)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 matches the startActivityForResult call in stopRFID.
            case 10:
                if (20 == resultCode) {
                    try {
                        JSONArray array = new JSONArray(data.getStringExtra("SNList"));
                        ShowSelectedSNEvent event = null;
                        // Aliases the field, so oldSnList itself grows with the accepted serials.
                        JSONArray saveList = oldSnList;
                        if ("IOIn".equals(classType)) {
                            for (int i = 0, len = array.length(); i < len; i++) {
                                // Inbound entries are rebuilt from their serial alone; outbound
                                // entries below are appended exactly as the results screen
                                // returned them.
                                saveList.put(setJSONObject(array.getJSONObject(i).getString("SerialNo")));
                            }
                            event = new ShowSelectedSNEvent(saveList.toString());
                        } else if ("IOOut".equals(classType)) {
                            for (int i = 0, len = array.length(); i < len; i++) {
                                saveList.put(array.getJSONObject(i));
                            }
                            event = new ShowSelectedSNEvent(saveList.toString());
                        }
                        // The optional "Id" extra is copied onto the event when present.
                        if (getIntent().hasExtra("Id")) {
                            event.setId(getIntent().getStringExtra("Id"));
                        }
                        EventBus.getDefault().post(event);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (21 == resultCode) {
                    // Discards only this session's reads; oldSnList and the other-selected list
                    // are kept.
                    snList = new JSONArray();
                    snCounts.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_scan) {
            startRFID();
        } else if (v.getId() == R.id.btn_refresh) {
            JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOff();
            // Waits 200 ms between power off and power on, and this blocks the UI thread for that
            // time.
            SystemClock.sleep(200);
            powerOn = JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOn();
            if (powerOn) {
                AndroidUtil.showToast("设备上电成功");
            } else {
                AndroidUtil.showToast("设备上电失败，请重试。");
            }
        }
    }

    @Override
    public void postResult(String[] result) {
        // The serial is taken from index 1 of the reader's result array.
        if (result != null) {
            final String sn = result[1];
            // Runs on the UI thread, so snCounts, snList and countText are changed from a single
            // thread. Reads A, B, A give counts {A:2, B:1}, snList [A, B] and a displayed count of
            // 2.
            runOnUiThread(() -> {
                Integer count = snCounts.get(sn);
                if (count == null) {
                    snCounts.put(sn, 1);
                    playSound();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("SerialNo", sn);
                        snList.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    countText.setText("已识别到" + snCounts.size() + "个序列号");
                } else {
                    Integer newCount = count + 1;
                    snCounts.put(sn, newCount);
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled by touch or the back key, so the stop button is the only way
     * to end the scan. It also binds countText, which postResult writes to.
     */
    public void showDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.rfid_scan, null);
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        countText = (TextView) contentView.findViewById(R.id.tv_sncount);
        // 加载旋转动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_round);
        // 添加线性插值器 使动画持续平滑旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 获取动画的图片对象
        View imageView = contentView.findViewById(R.id.iv_scaning);
        imageView.startAnimation(rotateAnimation);// 開始动画
        //停止按钮
        Button stopButton = (Button) contentView.findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(v -> stopRFID());
        dialog.show();
    }

    /**
     * 开始RFID读取
     */
    public void startRFID() {
        // 初始化变量
        snCounts.clear();
        // Each session starts from empty counts and an empty list, so earlier reads are not
        // checked again.
        snList = new JSONArray();
        // 设置读卡器线程标志为true，开启读卡器线程，设置为需要向Handler发送消息
        GetRFIDThread.getInstance().setFlag(true);
        GetRFIDThread.getInstance().startThread();
        GetRFIDThread.getInstance().setIfPostMsg(true);
        JoyinWiseApplication.getInstance().getUhfMangerImpl().startInventoryTag();
        showDialog();
    }

    /**
     * 停止读取并提交扫描结果查询
     */
    public void stopRFID() {
        // Turns off posting and the inventory, then closes the dialog before the checks run.
        GetRFIDThread.getInstance().setIfPostMsg(false);
        JoyinWiseApplication.getInstance().getUhfMangerImpl().stopInventory();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Both are shared with the request callbacks: entries are collected in scan order, and
        // snCount counts only accepted (Type 1) serials for the limit check.
        final JSONArray queryResultList = new JSONArray();
        final AtomicInteger snCount = new AtomicInteger();
        // Runs off the UI thread because each server query is awaited on a latch, one serial after
        // another.
        new Thread(() -> {
            JSONObject obj = null;
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
            for (int i = 0, len = snList.length(); i < len; i++) {
                try {
                    final JSONObject selectSNObject = snList.getJSONObject(i);
                    final String sn = selectSNObject.getString("SerialNo");
                    // The limit is checked before anything else. With 2 slots and valid serials A,
                    // B, C, the entries are A=1, B=1 and C=4 (inbound), and C is never checked
                    // against the lists or the server.
                    if (snCount.get() == maxSnCount) {
                        if ("IOIn".equals(classType)) {
                            selectSNObject.put("Type", 4);//超出待入库数量
                        } else if ("IOOut".equals(classType)) {
                            selectSNObject.put("Type", 6);//超出待出库数量
                        }
                        queryResultList.put(selectSNObject);
                    } else if (isInOtherSelectedSn(sn) || isoldSnJSONArray(sn)) {
                        selectSNObject.put("Type", 3);
                        queryResultList.put(selectSNObject);
                    } else if ("IOIn".equals(classType)) {
                        //入库盘点类型  则去库存判断序列号是否存在
                        JSONArray sarray = new JSONArray();
                        JSONObject ooo = new JSONObject();
                        ooo.put("SerialNo", sn);
                        sarray.put(ooo);
                        JSONObject param = new JSONObject();
                        param.put("SNList", sarray);
                        param.put("ProductId", productId);
                        //不用显示进度条
                        param.put("HideLoading", 1);
                        // The latch blocks this thread until the callback counts it down, so at
                        // most one request is in flight. A failed response only shows a toast, and
                        // the serial is left out of the results.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        AsyncRequestUtil.getInstance().request(result -> {
                            if (result.getBoolean("IsSuccess")) {
                                JSONObject resultObject = result.getJSONObject("Data");
                                // SnExist 0 means the serial is not yet in stock, so it is
                                // accepted and counted. Any other value marks it Type 2.
                                if (0 == resultObject.getInt("SnExist")) {
                                    selectSNObject.put("Type", 1);
                                    queryResultList.put(selectSNObject);
                                    snCount.set(snCount.get() + 1);
                                } else {
                                    selectSNObject.put("Type", 2);
                                    queryResultList.put(selectSNObject);
                                }
                            } else {
                                AndroidUtil.showToast(result.optString("Message"));
                            }
                            countDownLatch.countDown();
                        }, param, "User/ProductLDBusiness/QuerySnExist");
                        countDownLatch.await();
                    } else if ("IOOut".equals(classType)) {
                        // By default this searches one record (page 1, size 1) by serial within
                        // the product and warehouse, excluding other-selected serials. The
                        // buy-return branch instead does an exact lookup by the business detail id
                        // from "ProductObj".
                        String action = "User/Product/QuerySnList";
                        JSONObject object = new JSONObject();
                        object.put("SearchKey", sn);
                        object.put("Page", 1);
                        object.put("Rp", 1);
                        //当前如果是退货业务 根据业务Id查询序列号信息
                        if ("1".equals(getIntent().getStringExtra("IsBuyReturn"))) {
                            action = "User/IO/IOSNSelect";
                            String busiDetailId = "";
                            obj = new JSONObject(getIntent().getStringExtra("ProductObj"));
                            busiDetailId = obj.getString("BusiDetailId");
                            object.put("IsExact", "1");
                            object.put("Id", busiDetailId);
                            object.put("Type", 2);
                        } else {//不是退货
                            JSONArray array = null;
                            if (getIntent().hasExtra("OtherSelectedSn")) {
                                String strS = getIntent().getStringExtra("OtherSelectedSn");
                                array = new JSONArray(strS);
                            }
                            if (array != null) {
                                object.put("excludeSn", array);
                            }
                            object.put("IsSNScan", 1);
                            object.put("ProductId", productId);
                            object.put("WarehouseId", warehouseId);
                            object.put("VerifyWarehousePerm", "1");
                        }
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        AsyncRequestUtil.getInstance().request(new SerialQueryCallback(this, selectSNObject, queryResultList, snCount, countDownLatch), object, action);
                        // Waits for the latch handed to the callback object before the next serial
                        // is sent.
                        countDownLatch.await();
                    }
                } catch (Exception e) {
                    // Any failure for one serial, including an interrupted wait, is logged; that
                    // serial is left out and the loop goes on.
                    e.printStackTrace();
                }
            }
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.CLOSE_PROGRESS_BAR);
            // An empty result list opens nothing, so the user stays on the scan screen.
            if (queryResultList.length() > 0) {
                Intent intent = new Intent(baseAct, RFIDScanResultActivity.class);
                intent.putExtra("SNList", queryResultList.toString());
                RFIDActivity.this.startActivityForResult(intent, 10);
            }

        }).start();
    }

    /**
     * Compares without regard to case, and only for the two class types. A malformed element
     * throws to the caller's per-serial catch.
     */
    private boolean isInOtherSelectedSn(final String sn) throws JSONException {
        if ("IOIn".equals(classType) || "IOOut".equals(classType)) {
            for (int j = 0, lenJ = this.oSnList.length(); j < lenJ; ++j) {
                if (this.oSnList.getJSONObject(j).getString("SerialNo").toLowerCase().equals(sn.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the list from "Data" for buy returns and from "Data.List" otherwise. An empty match
     * gives Type 5. Otherwise only the first match is used: a new Type 1 record is built from the
     * server's fields in place of the scanned object, and it counts toward the limit. The final
     * countDown releases the loop waiting in stopRFID.
     */
    public void handleSerialQueryResult(JSONObject selectSNObject, JSONArray queryResultList, AtomicInteger snCount, CountDownLatch countDownLatch, JSONObject result) throws JSONException {
        if (result.getBoolean("IsSuccess")) {
            JSONArray array = null;
            if ("1".equals(getIntent().getStringExtra("IsBuyReturn"))) {
                array = result.getJSONArray("Data");
            } else {
                array = result.getJSONObject("Data").getJSONArray("List");
            }
            if (array.length() == 0) {
                selectSNObject.put("Type", 5);//序列号不在库，请检查
                queryResultList.put(selectSNObject);
            } else {
                String serialId = array.getJSONObject(0).getString("SerialId");
                // This local variable hides the warehouseId field, so the record carries the
                // server's warehouse.
                String warehouseId = BusiUtil.getValue(array.getJSONObject(0), "WarehouseId");
                String warehouseName = BusiUtil.getValue(array.getJSONObject(0), "WarehouseName");
                String serialNo = BusiUtil.getValue(array.getJSONObject(0), "SerialNo");
                String serialRemark = BusiUtil.getValue(array.getJSONObject(0), "SerialRemark");
                // IsDel falls back to 0 when the server omits it.
                int isDel = BusiUtil.getValue(array.getJSONObject(0), "IsDel", 0);
                String serialType = BusiUtil.getValue(array.getJSONObject(0), "SerialType");
                JSONObject item = new JSONObject();
                try {
                    item.put("ProductId", productId);
                    item.put("SerialId", serialId);
                    item.put("WarehouseId", warehouseId);
                    item.put("WarehouseName", warehouseName);
                    item.put("SerialNo", serialNo);
                    item.put("SerialRemark", serialRemark);
                    item.put("IsDel", isDel);
                    item.put("SerialType", serialType);
                    item.put("Type", 1);//可选
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                queryResultList.put(item);
                snCount.set(snCount.get() + 1);
            }
        } else {
            AndroidUtil.showToast(result.optString("Message"));
        }
        countDownLatch.countDown();
    }

    @Override
    public void onDestroy() {
        // Stops delivery and the reader before powering off and clearing the thread; any exception
        // is swallowed so super.onDestroy still runs.
        try {
            GetRFIDThread.getInstance().setIfPostMsg(false);
            GetRFIDThread.getInstance().setFlag(false);
            JoyinWiseApplication.getInstance().getUhfMangerImpl().stopInventory();
            JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOff();
            GetRFIDThread.getInstance().clearThread();
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
