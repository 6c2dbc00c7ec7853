/*
 * Barcode element for a label: it adds the symbology, where the human-readable text sits,
 * alignment, font and italic, bold and underline flags to the position and size it inherits.
 * Label.drawBarcode builds one, sets its size and code type, and passes it to the graph.
 */
package com.ralvivo.labelprinter.sdk;

import com.ralvivo.labelprinter.printer.graph.DrawElement;

public class Barcode extends DrawElement {

    public Label.CodeType codeType = Label.CodeType.CODE_128;
    public Label.Location textLocation = Label.Location.BOTTOM_LOCATION;
    public Label.Align align = Label.Align.CENTER;
    public Label.FontType fontType = Label.FontType.DEFAULT;

    // 文本斜体
    public boolean I;
    // 文本加粗
    public boolean B;
    // 文本下划线
    public boolean U;

    public Barcode() {

    }

    /**
     * Only geometry and content are set here; size, spacing and rotate keep their inherited
     * defaults until the caller assigns them.
     */
    public Barcode(float left, float top, float width, float height, String content) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.content = content;
    }

    @Override
    public Barcode copyOne() {
        Barcode newOne = new Barcode();
        newOne.left = left;
        newOne.top = top;
        newOne.width = width;
        newOne.height = height;
        newOne.rotate = rotate;
        newOne.content = content;
        newOne.codeType = codeType;
        newOne.textLocation = textLocation;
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
