// Stand-in for ShareSDK's WeChat app-extend message object.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
    public String filePath;
    public byte[] fileData;
}
