package com.daltavel.bean;

/**
 * 设备信息类
 */
public class DeviceInfo {
    /**
     * 设备编号
     */
    private String deviceCode;
    /**
     * 关闭供电指令
     */
    private byte[] powerOffCMD;
    /**
     * 开启供电指令
     */
    private byte[] powerOnCMD;
    /**
     * 串口路径
     */
    private String serialPortName;
    /**
     * 供电控制器名
     */
    private String powerManagerName;
    /**
     * 是否有触发按键
     */
    private boolean ifHaveTrigger;

    /**
     * 单例类的创建
     *
     * @return 单例类
     */
    public static DeviceInfo getInstance() {
        // All managers share this one object, so values set by configureDevice persist across
        // clearConfigInfo.
        return InstanceHolder.instance;
    }

    /**
     * 通过静态内部类实现单例类的创建
     */
    private DeviceInfo() {
    }

    /**
     * 单例类静态内部类
     */
    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        static final DeviceInfo instance = new DeviceInfo();
    }

    /**
     * 获取当前 deviceCode
     *
     * @return deviceCode
     */
    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * 获取供电控制名
     *
     * @return powerManagerName
     */
    public String getPowerManagerName() {
        return powerManagerName;
    }

    /**
     * 获取关闭供电命令
     *
     * @return powerOffCMD
     */
    public byte[] getPowerOffCMD() {
        // Returns the stored array itself, so changes by a caller alter the shared configuration.
        // This is null until configureDevice assigns it.
        return powerOffCMD;
    }

    /**
     * 获取开启供电命令
     *
     * @return powerOnCMD
     */
    public byte[] getPowerOnCMD() {
        return powerOnCMD;
    }

    /**
     * 获取串口名称
     *
     * @return serialPortName
     */
    public String getSerialPortName() {
        return serialPortName;
    }

    /**
     * 获取是否有硬件按钮
     *
     * @return ifHaveTrigger
     */
    public boolean isIfHaveTrigger() {
        // Defaults to false until configureDevice sets it; powerOn/powerOff choose broadcasts over
        // I/O writes when true.
        return ifHaveTrigger;
    }

    /**
     * 设置设备编号
     * @param deviceCode 设备编号
     */
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * 设置是否有触发器
     * @param ifHaveTrigger 是否有硬件触发器
     */
    public void setIfHaveTrigger(boolean ifHaveTrigger) {
        this.ifHaveTrigger = ifHaveTrigger;
    }

    /**
     * 设置供电管理器名称
     * @param powerManagerName 供电管理器名称
     */
    public void setPowerManagerName(String powerManagerName) {
        this.powerManagerName = powerManagerName;
    }

    /**
     * 设置关闭供电指令
     * @param powerOffCMD 关闭供电指令
     */
    public void setPowerOffCMD(byte[] powerOffCMD) {
        this.powerOffCMD = powerOffCMD;
    }

    /**
     * 设置开启供电命令
     * @param powerOnCMD 开启供电命令
     */
    public void setPowerOnCMD(byte[] powerOnCMD) {
        this.powerOnCMD = powerOnCMD;
    }

    /**
     * 设置串口名称
     * @param serialPortName 串口名称
     */
    public void setSerialPortName(String serialPortName) {
        this.serialPortName = serialPortName;
    }
}
