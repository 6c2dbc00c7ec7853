/*
 * Holds one process-wide UHF reader instance and the board-specific power wiring behind it. The
 * static factory creates the subclass that matches the requested module type and keeps it until
 * clearConfigInfo resets both statics; asking for a different type before that throws. Each
 * construction reads the device code from DeviceInfo or from a system property, and
 * configureDevice fills the shared DeviceInfo singleton with that code's power commands, control
 * node and serial port. powerOn, powerOff and the fan methods then write those command bytes
 * through SerialPortControl.ioControl or, on trigger devices, send broadcasts through the static
 * context con.
 */
package com.daltavel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cyd.serialport.SerialPortControl;
import com.daltavel.bean.DeviceInfo;

import realid.rfidlib.CommonUtil;
import realid.rfidlib.MyLib;

import rm.rfidlib.RMLib;

import slr.rfidlib.SLRLib;

/**
 * SDK 抽象管理类
 */
public abstract class UHFManager implements UHFFunction {

    public static final String TAG = "UHFSDK";


    /**
     * Used by setPowerMode, setUhfCommEnabled and changeConfig, so it must be assigned before any
     * of them run or they dereference null.
     */
    public  static Context con;

    public final String X108_Device = "X108";
    public final String A5_Device = "A5VR2V100";
    public final String V4G_95Device = "KBA2KV100";


    /**
     * Records the type that built instance; later factory calls compare against it, and
     * clearConfigInfo resets it together with instance.
     */
    private static UHFModuleType moduleType;
    /**
     * SDK 对象实例
     */
    private static UHFManager instance;

    /**
     * Refers to the process-wide DeviceInfo singleton, so every instance reads and overwrites the
     * same configuration.
     */
    protected DeviceInfo deviceInfo;

    /**
     * 构造时初始化设备信息
     */
    public UHFManager() {
        // Runs before the subclass constructor body, so a subclass override of initDeviceInfo or
        // configureDevice sees that subclass's own fields still at their default values.
        initDeviceInfo();
    }

    /**
     * A device code already stored in the singleton is kept; only a null or empty code is read
     * from a system property, with the key chosen by platform level (below Android P versus P and
     * later).
     */
    protected void initDeviceInfo() {
        //获取底层设备码
        deviceInfo = DeviceInfo.getInstance();
        //判断 deviceCode 字段 是否为空
        if (TextUtils.isEmpty(deviceInfo.getDeviceCode())) {
            //根据版本获取底层键值
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                deviceInfo.setDeviceCode(CommonUtil.getSystemProp("persist.idata.device.code"));
            } else {
                deviceInfo.setDeviceCode(CommonUtil.getSystemProp("ro.idata.product.hardware"));
            }
        }

        //调用 configureDevice 配置底层设备信息
        try {
            // For a null or empty code, configureDevice throws and the exception is only printed;
            // power commands and port stay unset, and powerOn and powerOff then return false
            // because the code is empty.
            configureDevice(deviceInfo.getDeviceCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除配置信息
     */
    public synchronized static void clearConfigInfo() {
        // Both statics are cleared together, so the next factory call builds a fresh object of
        // whatever type it is given.
        instance = null;
        moduleType = null;
    }

    /**
     * 获取当前版本的单例类
     *
     * @return UHFManager 对象
     */
    public static synchronized UHFManager getUHFImplSigleInstance(UHFModuleType type) {
        //类型不能为空
        if (type == null) {
            throw new RuntimeException("UHFModuleType can't not be null");
        }
        // Example: a first call with SLR_MODULE builds an SLRLib; a later SLR_MODULE call returns
        // that same object, while an RM_MODULE call throws until clearConfigInfo runs.
        if (instance == null) {
            synchronized (UHFManager.class) {
                // moduleType is set before construction, so if a constructor throws, instance
                // stays null and the next call simply tries again.
                moduleType = type;
                Log.e(TAG, " getUHFImplSigleInstance type =  " + type);
                switch (type) {
                    case UM_MODULE:
                        instance = new MyLib();
                        break;
                    case SLR_MODULE:
                        instance = new SLRLib();
                        break;
                    case RM_MODULE:
                    instance = new RMLib();
                        break;
                    default:
                        throw new RuntimeException("UnKnown UHFModuleType instance ,please use the correct object");

                }
            }
        } else {
            // Identity comparison is exact here because enum constants are singletons.
            if (type != moduleType) {
                throw new RuntimeException("Please use the 'clearConfigInfo' function to clear the current instance first");
            }
        }
        return instance;
    }




    /**
     * Follows the same lifecycle as the one-argument factory but passes the context to the
     * subclass constructor; when an instance already exists it is returned unchanged and this
     * context is ignored.
     */
    public static synchronized UHFManager getUHFImplSigleInstance(UHFModuleType type, Context CONTEXT) {
        //类型不能为空
        if (type == null) {
            throw new RuntimeException("UHFModuleType can't not be null");
        }
        if (instance == null) {
            synchronized (UHFManager.class) {
                moduleType = type;

                switch (type) {
                    case UM_MODULE:
                        instance = new MyLib(CONTEXT);
                        break;
                    case SLR_MODULE:
                        instance = new SLRLib(CONTEXT);
                        break;
                    case RM_MODULE:
                        instance = new RMLib(CONTEXT);
                        break;
                    default:
                        throw new RuntimeException("UnKnown UHFModuleType instance ,please use the correct object");

                }
            }
        } else {
            if (type != moduleType) {
                throw new RuntimeException("Please use the 'clearConfigInfo' function to clear the current instance first");
            }
        }
        return instance;
    }








    /**
     * 获取底层 SDK 类型
     *
     * @return 当前 SDK 类型
     */
    public static UHFModuleType getType() {
        // Null until a factory call sets it, and null again after clearConfigInfo.
        return moduleType;
    }

    /**
     * Called on trigger devices by powerOn and powerOff; arg1 is 2 for on and 0 for off, unlike
     * setUhfCommEnabled, which uses 1 and 0.
     */
    protected void setPowerMode(boolean isOpen) {
        Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
        intent.putExtra("cmd", "emsh.REQUEST_SET_POWER_MODE");
        intent.putExtra("arg1", isOpen ? 2 : 0);
        con.sendBroadcast(intent);
    }


    /**
     * 修改底层配置
     */
    public  void changeConfig(boolean slowScan) {
        // Only device code M102 is reconfigured; for any other code the method returns without
        // effect.
        String deviceCode =deviceInfo.getDeviceCode();
        if (!TextUtils.isEmpty(deviceCode) && deviceCode.equals("M102")) {
            // The persist property is read first, and the ro property is used when the persist
            // value is empty after replaceBlank.
            String camtype = CommonUtil.replaceBlank(CommonUtil.getSystemProp("persist.idata.camtype"));
            if (TextUtils.isEmpty(camtype)) {
                camtype = CommonUtil.replaceBlank(CommonUtil.getSystemProp("ro.idata.camtype"));
            }
            // True when no type is set or the type lies outside 1..9: an empty value or "12" gives
            // true, "3" gives false. Here the value is only logged.
            boolean isHardwareDecode = (TextUtils.isEmpty(camtype) || Integer.parseInt(camtype) < 1 || Integer.parseInt(camtype) > 9);
            Log.e(TAG, " UHFManager changeConfig   camType = " + camtype);
            Log.e(TAG, " UHFManager changeConfig   isHardwareDecode = " + isHardwareDecode);
            // switchIScan receives the inverse of slowScan.
            CommonUtil.switchIScan(con, !slowScan);
            String name = CommonUtil.getSystemProp("persist.idata.device.code");
            Log.e(TAG, " UHFManager changeConfig   name = " + name);
            // The key-code mapping changes only when the persist device code is exactly
            // 50S-V01-R01.
            if (name.equals("50S-V01-R01")) {
                CommonUtil.changKeyCodeMapping(con, slowScan);
            }
        }
    }

    /**
     * 开启风扇
     * @return 是否成功
     */
    public  boolean openFan() {
        // Only M118, X118 and iData_T2 pass this check; configureDevice maps these codes to
        // /dev/uhf_dev, which ioControl receives as the power manager name.
        if (!deviceInfo.getDeviceCode().equals("M118")
                && !deviceInfo.getDeviceCode().equals("X118")
                && !deviceInfo.getDeviceCode().equals("iData_T2")) {
            return false;
        }
        // The loop stops at the first byte that ioControl rejects and returns the last result, so
        // with this one-byte list the return value is the result of that single write.
        byte[] cmd = new byte[]{6};
        boolean ioVla = false;
        for (byte b : cmd) {
            ioVla = SerialPortControl.ioControl(deviceInfo.getPowerManagerName(), b);
            Log.e(TAG, "openFan: ioVla = " + b + " flag = " + ioVla);
            if (!ioVla) {
                break;
            }
        }
        return ioVla;
    }
    /**
     * 关闭风扇
     * @return 是否成功
     */
    public  boolean closeFan() {
        // Uses the same device filter and single-write loop as openFan, with command byte 5.
        if (!deviceInfo.getDeviceCode().equals("M118")
                && !deviceInfo.getDeviceCode().equals("X118")
                && !deviceInfo.getDeviceCode().equals("iData_T2")) {
            return false;
        }
        byte[] cmd = new byte[]{5};
        boolean ioVla = false;
        for (byte b : cmd) {
            ioVla = SerialPortControl.ioControl(deviceInfo.getPowerManagerName(), b);
            Log.e(TAG, "closeFan: ioVla = " + b + " flag = " + ioVla);
            if (!ioVla) {
                break;
            }
        }

        return ioVla;
    }


    /**
     * 是否为 J06 模块

     * @return 是否为 J06 模块
     */
    public boolean ifJ06() {
        // Set only by configureDevice for A20V200, A28V200 or A25V200, and never reset to false on
        // the same instance.
        return j06Flag;
    }

    private boolean j06Flag = false;


    /**
     * 关闭供电
     *
     * @return 是否成功
     */
    public boolean powerOff() {
        // Trigger devices are switched off by two broadcasts (comm disabled, then power mode 0)
        // and report true. Other devices write each powerOffCMD byte in order and stop at the
        // first failed write. An empty command list leaves the result true.
        boolean ifHaveTrigger = deviceInfo.isIfHaveTrigger();
        String deviceCode = deviceInfo.getDeviceCode();
        boolean result = true;
        if (TextUtils.isEmpty(deviceCode)) {
            result = false;
        } else {
            if (ifHaveTrigger) {
                setUhfCommEnabled(false);
                setPowerMode(false);
            } else {
                byte[] powerOffCMDList = deviceInfo.getPowerOffCMD();
                boolean ioVla;
                for (byte b : powerOffCMDList) {
                    ioVla = SerialPortControl.ioControl(deviceInfo.getPowerManagerName(), b);
                    if (!ioVla) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 开启供电
     *
     * @return 是否成功
     */
    public boolean powerOn() {
        // Mirrors powerOff, enabling comm before setting power mode 2. For non-trigger devices the
        // result is the outcome of the last write.
        boolean ifHaveTrigger = deviceInfo.isIfHaveTrigger();
        String deviceCode = deviceInfo.getDeviceCode();
        boolean result = true;
        if (TextUtils.isEmpty(deviceCode)) {
            result = false;
        } else {
            if (ifHaveTrigger) {
                setUhfCommEnabled(true);
                setPowerMode(true);
            } else {
                byte[] powerOnCMDList = deviceInfo.getPowerOnCMD();
                boolean ioVla = false;
                for (byte b : powerOnCMDList) {
                    ioVla = SerialPortControl.ioControl(deviceInfo.getPowerManagerName(), b);
                    Log.e(TAG, "powerOn: ioVla = " + b + " flag = " + ioVla);
                    if (!ioVla) {
                        result = false;
                        break;
                    }
                }
                // 无指令时视为失败
                result = ioVla;
            }
        }
        return result;
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     * @see DeviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 配置底层方法
     */
    protected void configureDevice(String deviceCode) throws Exception {
        // initDeviceInfo catches the exception thrown here for an empty code.
        if (TextUtils.isEmpty(deviceCode)) {
            throw new Exception("DeviceCode is null ");
        }
        Log.e(TAG, "deviceCode = " + deviceCode);
        // The String switch compares codes with equals; the check above keeps null from reaching
        // it.
        switch (deviceCode) {
            case "iData_T2":
            case "M118":
            case "X118":
                // These codes leave ifHaveTrigger at its default false, so their power goes
                // through ioControl writes to /dev/uhf_dev.
                deviceInfo.setPowerOnCMD(new byte[]{1});
                deviceInfo.setPowerOffCMD(new byte[]{0});
                deviceInfo.setPowerManagerName("/dev/uhf_dev");
                deviceInfo.setSerialPortName("/dev/ttyS1");
                break;
            case "M102":
            case "H102":
            // The default label shares this branch, so any unlisted code is treated as a trigger
            // device on /dev/ttyMT2, while M102 and H102 use /dev/ttyS1. None of them gets power
            // commands or a power manager name.
            default:
                deviceInfo.setIfHaveTrigger(true);
                deviceInfo.setSerialPortName(deviceCode.equals("M102") || deviceCode.equals("H102") ? "/dev/ttyS1" : "/dev/ttyMT2");
                break;
            case "M107":
            case "L107":
            case "X108":
            case "M116":
                deviceInfo.setPowerOnCMD(new byte[]{5});
                deviceInfo.setPowerOffCMD(new byte[]{6});
                deviceInfo.setPowerManagerName("/dev/idata_uhf");
                // M116 uses /dev/ttyS1; M107, L107 and X108 use /dev/ttyS0.
                deviceInfo.setSerialPortName(deviceCode.equals("M116") ? "/dev/ttyS1" : "/dev/ttyS0");
                break;
            case "A20V200":
            case "A28V200":
            case "A25V200":
                // These three codes are the only ones that set the J06 flag. Power-on sends 34
                // then 36, and power-off sends 37 then 35.
                this.j06Flag = true;
                deviceInfo.setPowerOnCMD(new byte[]{34, 36});
                deviceInfo.setPowerOffCMD(new byte[]{37, 35});
                deviceInfo.setPowerManagerName("/dev/scandev");
                deviceInfo.setSerialPortName("/dev/ttyMT0");
                break;
            case "KBA2KV100":
                // Each power direction sends two bytes in the listed order through /dev/scandev.
                deviceInfo.setPowerOnCMD(new byte[]{3, 21});
                deviceInfo.setPowerOffCMD(new byte[]{4, 22});
                deviceInfo.setPowerManagerName("/dev/scandev");
                deviceInfo.setSerialPortName("/dev/ttyMT2");
                break;

        }
    }


    /**
     * Paired with setPowerMode on trigger devices; arg1 is 1 to enable and 0 to disable, and con
     * must already be assigned.
     */
    protected void setUhfCommEnabled(boolean isOpen) {
        Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
        intent.putExtra("cmd", "emsh.REQUEST_ENABLE_UHF_COMM");
        intent.putExtra("arg1", isOpen ? 1 : 0);
        con.sendBroadcast(intent);

    }
}
