/*
 * Holds ready-made ESC/POS printer commands as byte arrays. Each array is a complete command and
 * is written to the printer as it stands. Most come in on/off pairs, where the off array restores
 * the mode that the on array set, so text printed between the two gets that mode.
 */
package com.welsavel.qsm.wise.seller.business;

/**
 * 此类封装了一些常用的ESCPOS打印机的控制指令。
 */
public class Command {

    /**
     * 走纸换行，共两个字节，这两个字节可以放在一起写，即：{0x0D,0x0A}
     */
    public static final byte[] lineFeedCrlf = { 0x0D, 0x0A };

    public static final byte[] chineseModeOn = { 0x1C, 0x26 };// 汉字模式，可以调节汉字打印模式
    public static final byte[] chineseModeOff = { 0x1C, 0x2E };// 取消汉字模式，

    public static final byte[] printerInit = { 0x1b, 0x40 };// 标准化打印机所有参数，恢复默认设置
    public static final byte[] italicOn = { 0x1B, 0x34 };// 斜体字符打印
    public static final byte[] italicOff = { 0x1B, 0x35 };// 解除斜体字符打印
    public static final byte[] boldOn = { 0x1B, 0x45 };// 增强打印点
    public static final byte[] boldOff = { 0x1B, 0x46 };// 取消增强打印点
    public static final byte[] doubleStrikeOn = { 0x1B, 0x47 };// 双重打印开
    public static final byte[] doubleStrikeOff = { 0x1B, 0x48 };// 双重打印关

    /**
     * The three font-option arrays are identical except for their last byte, which picks the
     * option number.
     */
    public static final byte[] setFontOptionOne = { 0x1b, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x01 };// 字体选项1
    public static final byte[] setFontOptionFive = { 0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x05 };// 字体选项5
    public static final byte[] setFontOptionZero = { 0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x00 };// 字体选项0

    public static final byte[] doubleWidthOn = { 0x1B, 0x57, 0x01 };// 英文双倍宽
    public static final byte[] doubleWidthOff = { 0x1B, 0x57, 0x00 };// 取消英文双倍宽

    public static final byte[] chineseDoubleWidthOn = { 0x1C, 0x57, 0x01 };// 中文双倍宽
    public static final byte[] chineseDoubleWidthOff = { 0x1C, 0x57, 0x00 };// 取消中文双倍宽

    public static final byte[] chineseEmphasisOnA = { 0x1C, 0x21, 0x08 };// 汉字下划线
    public static final byte[] chineseNormalA = { 0x1C, 0x21, 0x00 };// 汉字正常,不带下划线

    public static final byte[] formFeed = { 0x0C };// 进入页模式后的打印指令

    public static final byte[] chineseRotationOn = { 0x1C, 0X76, 0x01 };// 旋转汉字
    public static final byte[] chineseRotationOff = { 0x1C, 0X76, 0x00 };// 取消旋转汉字

    public static final byte[] chineseFontBOn = { 0x1C, 0x21, 0x04 };// 汉字B字体
    /**
     * Holds the same bytes as chineseEmphasisOnA, and chineseNormalB matches chineseNormalA, so
     * either name of each pair sends the identical command.
     */
    public static final byte[] chineseEmphasisOnB = { 0x1C, 0x21, 0x08 };// 汉字下划线
    /**
     * The last byte, 0x0C, is 0x04 ORed with 0x08, so this one command sets the modes of
     * chineseFontBOn and chineseEmphasisOnB together.
     */
    public static final byte[] chineseFontBEmphasisOn = { 0x1C, 0x21, 0x0C };// 汉字B字体且汉字下划线
    public static final byte[] chineseNormalB = { 0x1C, 0x21, 0x00 };// 汉字正常,不带下划线



    public static final byte[] expandedWidthOn= { 0x1B, 0x21, 0x20 };//英文字符宽度加倍
    public static final byte[] expandedHeightOn= { 0x1B, 0x21, 0x10 };//英文字符高度加倍
    /**
     * The byte 0x30 is 0x20 from expandedWidthOn ORed with 0x10 from expandedHeightOn.
     * normalMode's 0x00 clears both. Each 0x1B 0x21 command sets the whole mode byte, so it
     * replaces the previous value rather than adding to it.
     */
    public static final byte[] expandedBothOn= { 0x1B, 0x21, 0x30 };//英文字符高宽均加倍

    public static final byte[] normalMode= { 0x1B, 0x21, 0x00 };//英文字符正常模式
}
