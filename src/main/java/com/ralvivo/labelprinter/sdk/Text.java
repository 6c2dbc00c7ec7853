/*
 * Text element for a label: it adds alignment, which defaults to LEFT rather than the barcode's
 * CENTER, a font and italic, bold and underline flags to its inherited geometry. Label.drawText
 * builds one, sets size from the text scale and hands it to the graph for drawing.
 */
package com.ralvivo.labelprinter.sdk;

import com.ralvivo.labelprinter.printer.graph.DrawElement;

public class Text extends DrawElement {

    //文本对齐方式
    public Label.Align align = Label.Align.LEFT;
    public Label.FontType fontType = Label.FontType.DEFAULT;
    // 文本斜体
    public boolean I;
    // 文本加粗
    public boolean B;
    // 文本下划线
    public boolean U;

    public Text() {

    }

    public Text(float left, float top, float width, float height, String content) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.content = content;
    }

    /**
     * Width and height are not set here and keep whatever defaults DrawElement gives them.
     */
    public Text(float left, float top, String content) {
        this.left = left;
        this.top = top;
        this.content = content;
    }

    @Override
    public Text copyOne() {
        Text newOne = new Text();
        newOne.left = left;
        newOne.top = top;
        newOne.width = width;
        newOne.height = height;
        newOne.rotate = rotate;
        newOne.content = content;
        newOne.size = size;
        newOne.fontType = fontType;
        newOne.spacing = spacing;
        newOne.align = align;
        newOne.B = B;
        newOne.U = U;
        newOne.I = I;
        return newOne;
    }

}
