package com.ralvivo.labelprinter.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvivo.labelprinter.printer.graph.LabelGraph;

/**
 * 标签
 */
public class Label {
    // 标签宽度
    public int width;
    // 标签高度
    public int height;
    // 标签整体的旋转
    public int rotate;
    // 标签的 Graph
    private LabelGraph graph;

    /**
     * The graph is sized once from width and height; later changes to the public fields do not
     * resize it, and rotate is not passed to it.
     */
    public Label(Context context, int width, int height, int rotate) {
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        graph = new LabelGraph(context, width, height);
    }

    /**
     * 生成标签的 Bitmap
     *
     * @return 标签的 Bitmap
     */
    public Bitmap create() {
        return graph.createBitmap();
    }

    /**
     * 绘制条形码
     *
     * @param content  条形码内容
     * @param codeType 条形码类型
     * @param x        x坐标
     * @param y        y坐标
     * @param width    条形码宽度
     * @param height   条形码高度
     * @param size     大小
     * @return 条形码元素
     */
    public Barcode drawBarcode(String content, CodeType codeType, float x, float y, float width, float height, float size) {
        // Only size and codeType are set beyond position, bounds and content; other styling keeps
        // Barcode's defaults.
        Barcode barcode = new Barcode(x, y, width, height, content);
        barcode.size = size;
        barcode.codeType = codeType;
        return graph.drawBarcode(barcode);
    }

    /**
     * 绘制条形码
     *
     * @param barcode 条形码对象
     */
    public void drawBarcode(Barcode barcode) {
        graph.drawBarcode(barcode);
    }

    /**
     * 绘制图片
     *
     * @param bitmap 图片
     * @param x      x坐标
     * @param y      y坐标
     * @param width  宽
     * @param height 高
     * @return 图片元素
     */
    public Image drawImage(Bitmap bitmap, float x, float y, float width, float height) {
        Image image = new Image(bitmap, x, y, width, height);
        graph.drawImage(image);
        // Returns the element built here, whereas drawBarcode and drawText return whatever the
        // graph hands back.
        return image;
    }

    /**
     * 绘制图片
     *
     * @param image 图片对象
     */
    public void drawImage(Image image) {
        graph.drawImage(image);
    }

    /**
     * 绘制文本
     *
     * @param text     文本
     * @param x        x坐标
     * @param y        y坐标
     * @param maxWidth 最大宽度
     */
    public Text drawText(String text, float x, float y, float maxWidth, float maxHeight, float textScale) {
        // Here textScale becomes the element's size; styling keeps Text's defaults.
        Text textItem = new Text(x, y, maxWidth, maxHeight, text);
        textItem.size = textScale;
        return graph.drawText(textItem);
    }

    /**
     * 绘制文本
     *
     * @param text 文本对象
     */
    public void drawText(Text text) {
        graph.drawText(text);
    }

    public enum Rotate {
        ROTATE_0,
        ROTATE_90,
        ROTATE_180,
        ROTATE_270
    }

    /**
     * 条形码类型枚举
     */
    public enum CodeType {
        CODABAR,
        CODE_39,
        CODE_93,
        CODE_128,
        EAN_8,
        EAN_13,
        ITF
    }

    /**
     * 条形码上的文本的位置
     */
    public enum Location {
        BOTTOM_LOCATION, TOP_LOCATION
    }

    /**
     * 元素的对齐方式
     */
    public enum Align {
        LEFT, CENTER, RIGHT
    }

    /**
     * 字体类型
     */
    public enum FontType {
        DEFAULT, DEFAULT_BOLD, SANS_SERIF, SERIF, MONOSPACE
    }
}
