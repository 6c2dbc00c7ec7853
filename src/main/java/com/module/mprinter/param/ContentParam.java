/*
 * Adds a content string to the rectangle held by Param; text and QR parameters build on it.
 */
package com.module.mprinter.param;

public class ContentParam extends Param{

    public String content;  // 内容

    public ContentParam(float left, float top, float right, float bottom, String content) {
        super(left, top, right, bottom);

        this.content = content;
    }
}
