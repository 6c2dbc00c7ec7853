/*
 * Turns a small XML-formed HTML string into one printer command byte stream for a thermal receipt
 * printer. parseHtml walks the markup with an XmlPullParser and keeps the open elements below body
 * on a stack. It encodes each element when its end tag arrives, so a child is written before its
 * parent, while body is written as soon as it opens. encodeTag adds heading styles and line
 * breaks. encodeElement reads the inline style attribute and hands off to text padding, barcode,
 * QR code or downloaded-image encoding, and each styled element ends by resetting margin, print
 * mode and character size. The single shared instance keeps the print width between calls.
 */
package com.dorvinix.printerlib.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.BitmapHelper;
import com.dorvinix.printerlib.util.ByteArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no per-document state except currentWidth, so results depend on earlier documents run
 * through the same instance.
 */
public class HtmlPrinter {

    private static HtmlPrinter instance;
    /**
     * Print width in dots that currentWidth starts from; at 12 dots per narrow character, 384
     * gives a 32-character rule.
     */
    private int defaultWidth = 384;
    /**
     * Width used for hr rules, for padding centred text, and as the base for percent widths. Only
     * a body style width changes it, and that change stays in place for later parseHtml calls.
     */
    private int currentWidth = defaultWidth;

    private HtmlPrinter() {
    }

    /**
     * Lazily creates the one shared instance. The null check is repeated inside the lock so that
     * two threads that both pass the first check still construct only one object.
     */
    public static HtmlPrinter getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (HtmlPrinter.class) {
                if (instance == null) {
                    instance = new HtmlPrinter();
                }
            }
            return instance;
        }
    }

    /**
     * State gathered for one element: tag name, the raw style attribute, the barcode/qrcode
     * attributes (label only), src (img only), and the last text event seen while it was the
     * newest started element.
     */
    class HtmlElement {
        String tagName;
        String style;
        String barcode;
        String qrcode;
        String src;
        String text;
    }

    /**
     * Raw values of the recognised style keys. Numeric ones are parsed later by taking their first
     * run of digits.
     */
    class CssStyle {
        String marginLeft;
        String textAlign;
        String fontWeight;
        String fontSize;
        String width;
    }

    /**
     * Picks the framing for a finished element by tag name. Block tags get a trailing CRLF, br
     * becomes only a CRLF, and any other tag is encoded with no line break.
     */
    private byte[] encodeTag(HtmlElement element) throws IOException {
        if (element == null) {
            return null;
        }
        byte[] testByte = null;
        switch (element.tagName.toLowerCase()) {
            case "p":
            case "hr":
                testByte = encodeElement(element);
                break;
            case "h1":
                // h1 means bold plus 48px, which encodeElement turns into double-size text. A null
                // style becomes the text "null" here, and that segment has no colon, so it is
                // skipped.
                element.style = element.style + ";font-weight:bold;font-size:48px";
                testByte = ByteArrayUtils.twoToOne(testByte, encodeElement(element));
                break;
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
                element.style = element.style + ";font-weight:bold";
                testByte = ByteArrayUtils.twoToOne(testByte, encodeElement(element));
                break;
            case "tr":
                testByte = ByteArrayUtils.twoToOne(testByte, encodeElement(element));
                break;
            case "br":
                testByte = ByteArrayUtils.stringToByte("\r\n");
                return ByteArrayUtils.twoToOne(null, testByte);
            // Covers body, label, img and unknown tags. With no CRLF, consecutive inline elements
            // stay on the same printed line.
            default:
                testByte = encodeElement(element);
                return ByteArrayUtils.twoToOne(null, testByte);

        }
        // Applies only to p, hr, h1–h6 and tr, since the other cases have already returned.
        testByte = ByteArrayUtils.twoToOne(testByte, ByteArrayUtils.stringToByte("\r\n"));
        return testByte;
    }

    /**
     * Downloads the image at src, checks its size, scales it and converts it to printer raster
     * bytes. Alignment comes from text-align when it is left, center or right, and is reset to
     * left afterwards.
     */
    private byte[] encodeImage(HtmlElement element, CssStyle style) throws IOException {
        byte[] align = null;
        if (!TextUtils.isEmpty(style.textAlign)) {
            switch (style.textAlign) {
                case "left":
                    align = EscPosCommands.setAlignment(0);
                    break;
                case "center":
                    align = EscPosCommands.setAlignment(1);
                    break;
                case "right":
                    align = EscPosCommands.setAlignment(2);
                    break;

            }
        }
        // Fetches the image over the network on the calling thread. A bad URL or a failed
        // connection comes out as an IOException from parseHtml.
        InputStream inputStream = new URL(element.src).openConnection().getInputStream();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
        if (bitmap == null) {
            throw new IOException("image parsing errors");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Rejects rather than shrinks images larger than 360 in either dimension.
        if (width > 360 || height > 360) {
            throw new IOException("The maximum size of image is 360 x 360");
        }

        if (width > 128 || height > 128) {
            Matrix matrix = new Matrix();
            // Keeps the aspect ratio while fitting within 128×128. For a 256×100 image the scale
            // is min(0.5, 1.28) = 0.5, which gives 128×50.
            float scale = Math.min((float)128 / width, (float) 128 / height);
            matrix.setScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        }
        byte[] setA = ByteArrayUtils.twoToOne(align, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap));
        // Returns alignment to left so later elements are not affected.
        setA = ByteArrayUtils.twoToOne(setA, EscPosCommands.setAlignment(0));
        return setA;
    }

    /**
     * Pads text with spaces to fill width dots. Each character is counted as 12 dots, or 24 if it
     * falls in the CJK unified range, and x2 doubles both.
     */
    private byte[] encodeText(String text, String textAlign, boolean x2, int width) {
        byte[] ret = null;
        int twoCnt = 0;
        int oneCnt = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only this range counts as double width; full-width punctuation and other scripts
            // count as one unit.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                twoCnt = twoCnt + 1;
            } else {
                oneCnt = oneCnt + 1;
            }
        }
        int length;
        if (x2) {
            // Example: "AB中" gives 2×12 + 24 = 48 dots normally and 96 dots when x2 is set.
            length = twoCnt * 4 * 12 + oneCnt * 2 * 12;
        } else {
            length = twoCnt * 2 * 12 + oneCnt * 12;
        }

        if (textAlign.equals("center")) {
            // Half the free space goes on each side. With width 384 and length 48 that is 168
            // dots, so 14 spaces before and 14 after. When the text is wider than width the count
            // is zero or negative and no padding is added.
            int cnt = (width - length) / 2;
            cnt = cnt / 12;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cnt; i++) {
                sb.append(" ");
            }
            // encodeElement has already switched to double size, so the padding is dropped back to
            // normal size to keep 12 dots per space. The text is then printed at double size
            // again.
            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x00));
            }
            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(sb.toString()));
            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x11));
            }
            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(text));
            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x00));
            }
            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(sb.toString()));

            return ret;
        } else if (textAlign.equals("right")) {
            // All the free space goes before the text. Character size is left as is; encodeElement
            // resets it afterwards.
            int cnt = (width - length);
            cnt = cnt / 12;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cnt; i++) {
                sb.append(" ");
            }

            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x00));
            }
            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(sb.toString()));

            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x11));
            }
            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(text));

            return ret;
        } else {
            //left,default
            int cnt = (width - length);
            // For left alignment the same space count is written after the text, so the field
            // still fills width.
            cnt = cnt / 12;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cnt; i++) {
                sb.append(" ");
            }

            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(text));
            if (x2) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x00));
            }

            ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(sb.toString()));

            return ret;
        }

    }

    /**
     * Applies the element's inline style and encodes its content. It returns null when there is
     * nothing to print or when display is set. Without a style it only prints raw text, a dashed
     * rule, a barcode, a QR code or an image.
     */
    private byte[] encodeElement(HtmlElement element) throws IOException {
        CssStyle style = new CssStyle();
        byte[] ret = null;
        if (TextUtils.isEmpty(element.style)) {
            //如果没样式
            if (element.tagName.equalsIgnoreCase("hr")) {
                //如果是水平线
                StringBuilder sb = new StringBuilder();
                // Rule length follows currentWidth, so a body width of 576 gives 48 dashes.
                int len = (currentWidth) / 12;
                for (int i = 0; i < len; i++) {
                    sb.append("-");
                }
                return ByteArrayUtils.stringToByte(sb.toString());
            }
            // For a label, barcode takes priority over qrcode; a label with neither falls through
            // and prints its text.
            if (element.tagName.equalsIgnoreCase("label")) {
                //如果是二维码或者条形码
                if (!TextUtils.isEmpty(element.barcode)) {
                    //如果是条形码
                    return encodeBarcode(element, style);
                } else if (!TextUtils.isEmpty(element.qrcode)) {
                    //如果是二维码
                    return encodeQrCode(element, style);
                }
                if (TextUtils.isEmpty(element.text) || TextUtils.isEmpty(element.text)) {
                    return null;
                }
            }

            if (element.tagName.equalsIgnoreCase("img")) {
                if (!TextUtils.isEmpty(element.src)) {
                    return encodeImage(element, style);
                }
                return null;
            }

            if (TextUtils.isEmpty(element.text)) {
                return null;
            }
            return ByteArrayUtils.stringToByte(element.text);
        }
        // Segments are split on ';' and then on ':'. Keys and values are not trimmed, so
        // "text-align: center" stores " center", which matches no alignment and is treated as
        // left. Unknown keys are ignored.
        String[] styles = element.style.split(";");
        for (String item : styles) {
            if(!TextUtils.isEmpty(item)){
            String[] key_value = item.split(":");
            if (key_value.length > 1) {
                String key = key_value[0];
                String value = key_value[1];
                switch (key) {
                    case "text-align":
                        style.textAlign = value;
                        break;
                    // Any display value drops the whole element, even when it comes after other
                    // keys.
                    case "display":
                        return null;
                    case "font-weight":
                        style.fontWeight = value;
                        break;
                    case "margin-left":
                        style.marginLeft = value;
                        break;
                    case "width":
                        style.width = value;
                        break;
                    case "font-size":
                        style.fontSize = value;
                        break;
                    // Returns at once with a rule drawn from the first character of the value, so
                    // any style keys after it are not read. A styled hr without print-char has no
                    // text and returns null below.
                    case "print-char":
                        if (element.tagName.equalsIgnoreCase("hr")) {
                            StringBuilder sb = new StringBuilder();
                            int len = (currentWidth) / 12;
                            char data=value.charAt(0);
                            for (int i = 0; i < len; i++) {
                                sb.append(data);
                            }
                            return ByteArrayUtils.stringToByte(sb.toString());
                        }
                        break;
                }
            }
            }
        }

        // Apart from body and img, styled elements need text; this includes labels, whose barcode
        // or QR content is the text.
        if (TextUtils.isEmpty(element.text) && !element.tagName.equalsIgnoreCase("body") && !element.tagName.equalsIgnoreCase("img")) {
            return null;
        }
        if (!TextUtils.isEmpty(style.marginLeft)) {
            // The first run of digits is taken: "12px" yields 12. A value without digits is
            // ignored.
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.marginLeft);
            if (matcher.find()) {
                ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setLeftMargin(Integer.parseInt(matcher.group(0))));
            }
        }

        // 是否加粗
        if (!TextUtils.isEmpty(style.fontWeight) && style.fontWeight.equals("bold")) {
            // Only the exact value "bold" turns on emphasis; other weights are ignored.
            ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setPrintMode(0x08));

        }

        //是否倍宽字
        boolean x2 = false;
        if (!TextUtils.isEmpty(style.fontSize)) {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.fontSize);
            if (matcher.find()) {
                int fontWidth = Integer.parseInt(matcher.group(0));
                // 48 is the only size acted on, and it selects double width and height; any other
                // number leaves normal size.
                if (fontWidth == 48) {
                    // 倍宽字
                    x2 = true;
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x11));

                }
            }
        }

        // 内容是否已输出
        boolean find = true;
        // 控制字符串长度
        if (!TextUtils.isEmpty(style.width)) {
            // A width with digits decides how the content is written here. For body it sets the
            // print area and currentWidth instead of writing any content.
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(style.width);
            if (matcher.find()) {
                int widthSet = Integer.parseInt(matcher.group(0));
                if (element.tagName.equalsIgnoreCase("body")) {
                    // Body is encoded when its start tag opens, so this width applies to
                    // everything after it and also stays in currentWidth for later calls.
                    currentWidth = widthSet;
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setPrintAreaWidth(widthSet));
                    find = false;
                } else if (!TextUtils.isEmpty(element.barcode)) {
                    //如果是条形码
                    ret = ByteArrayUtils.twoToOne(ret, encodeBarcode(element, style));
                } else if (!TextUtils.isEmpty(element.qrcode)) {
                    //如果是二维码
                    ret = ByteArrayUtils.twoToOne(ret, encodeQrCode(element, style));
                } else if (!TextUtils.isEmpty(element.src)) {
                    //如果是图片
                    ret = ByteArrayUtils.twoToOne(ret, encodeImage(element, style));
                } else {
                    // A percentage is taken of currentWidth. For example, 50% with 384 gives 192
                    // dots.
                    if (style.width.contains("%")) {
                        widthSet = (int) ((widthSet / 100.0) * currentWidth);
                    }
                    if (!TextUtils.isEmpty(style.textAlign)) {
                        ret = ByteArrayUtils.twoToOne(ret, encodeText(element.text, style.textAlign, x2, widthSet));
                    } else {
                        ret = ByteArrayUtils.twoToOne(ret, encodeText(element.text, "left", x2, widthSet));
                    }

                }

            } else {
                // A width with no digits counts as not handled, so the raw-text fallback below
                // applies.
                find = false;
            }
        } else if (!TextUtils.isEmpty(style.textAlign)) {
            //如果没有设置字符串长度
            if (!TextUtils.isEmpty(element.barcode)) {
                //如果是条形码
                ret = ByteArrayUtils.twoToOne(ret, encodeBarcode(element, style));
            } else if (!TextUtils.isEmpty(element.qrcode)) {
                //如果是二维码
                ret = ByteArrayUtils.twoToOne(ret, encodeQrCode(element, style));
            } else if (!TextUtils.isEmpty(element.src)) {
                //如果是图片
                ret = ByteArrayUtils.twoToOne(ret, encodeImage(element, style));
            } else {
                // With alignment but no width, text is padded across the whole currentWidth.
                ret = ByteArrayUtils.twoToOne(ret, encodeText(element.text, style.textAlign, x2, currentWidth));
            }
        } else {
            // Neither width nor alignment is set; content falls to the plain path below.
            find = false;
        }
        // This runs only when there is text. So an element without text whose style sets neither a
        // digit width nor text-align gets only the mode and reset commands.
        if (!TextUtils.isEmpty(element.text) && !find) {
            if (!TextUtils.isEmpty(element.barcode)) {
                //如果是条形码
                ret = ByteArrayUtils.twoToOne(ret, encodeBarcode(element, style));
            } else if (!TextUtils.isEmpty(element.qrcode)) {
                //如果是二维码
                ret = ByteArrayUtils.twoToOne(ret, encodeQrCode(element, style));
            } else if (!TextUtils.isEmpty(element.src)) {
                //如果是图片
                ret = ByteArrayUtils.twoToOne(ret, encodeImage(element, style));
            } else {
                ret = ByteArrayUtils.twoToOne(ret, ByteArrayUtils.stringToByte(element.text));
            }
        }

        // Resets margin, emphasis and size after every styled element, so styles never carry over
        // to the next element.
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setLeftMargin(0));
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setPrintMode(0));
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setCharacterSize(0x00));//重置倍宽字体

        return ret;
    }

    /**
     * The QR content is the element's text; the qrcode attribute only selects this path. The code
     * is always 128×128 and ignores width, and alignment is reset to left afterwards.
     */
    private byte[] encodeQrCode(HtmlElement element, CssStyle style) {
        byte[] ret = null;
        if (TextUtils.isEmpty(element.text)) {
            return ret;
        }
        if (!TextUtils.isEmpty(style.textAlign)) {
            switch (style.textAlign) {
                case "left":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(0));
                    break;
                case "center":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(1));

                    break;
                case "right":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(2));
                    break;
            }
        }
        element.qrcode.toLowerCase();
        Bitmap bitmap = BitmapHelper.createQrCode(element.text, 128, 128);
        ret = ByteArrayUtils.twoToOne(ret, RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap));
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(0));
        return ret;
    }

    /**
     * Encodes the text as a barcode with the symbology named in the barcode attribute, matched
     * case-insensitively. Alignment is optional and is reset to left afterwards.
     */
    private byte[] encodeBarcode(HtmlElement element, CssStyle style) {
        byte[] ret = null;
        if (TextUtils.isEmpty(element.text)) {
            return ret;
        }
        if (style != null && !TextUtils.isEmpty(style.textAlign)) {
            switch (style.textAlign) {
                case "left":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(0));
                    break;
                case "center":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(1));

                    break;
                case "right":
                    ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(2));
                    break;
            }
        }

        // 未知类型按code39处理
        int barcodeType = 4;
        // Maps names to type numbers 0–6. An unrecognised name keeps 4, the same number as
        // "code39".
        switch (element.barcode.toLowerCase()) {
            case "upc-a":
                barcodeType = 0;
                break;
            case "upc-e":
                barcodeType = 1;
                break;
            case "ean13":
                barcodeType = 2;
                break;
            case "ean8":
                barcodeType = 3;
                break;
            case "code39":
                barcodeType = 4;
                break;
            case "itf":
                barcodeType = 5;
                break;
            case "codabar":
                barcodeType = 6;
                break;
        }
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.printBarcode(barcodeType, ByteArrayUtils.stringToByte(element.text)));
        ret = ByteArrayUtils.twoToOne(ret, EscPosCommands.setAlignment(0));
        return ret;
    }

    /**
     * Entry point. The markup must be well-formed XML, because an unclosed tag such as a bare <br>
     * makes the parser throw. Only elements from body onward produce output.
     */
    public byte[] parseHtml(String htmlContent) throws XmlPullParserException, IOException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(htmlContent));
        int eventType = xmlPullParser.getEventType();
        byte[] ret = null;
        Stack<HtmlElement> stack = new Stack<HtmlElement>();
        HtmlElement htmlElement = null;
        boolean isBody = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //开始解析
                    break;
                case XmlPullParser.START_TAG:
                    //开始标签
                    String tagName = xmlPullParser.getName();
                    // A parent loses any text captured before its first child. Text after a child
                    // closes is also dropped, because htmlElement is cleared on each end tag. So
                    // elements with children print only their children.
                    if (!stack.isEmpty()) {
                        stack.peek().text = null;
                    }
                    htmlElement = new HtmlElement();
                    htmlElement.tagName = tagName;
                    htmlElement.style = xmlPullParser.getAttributeValue(null, "style");
                    // Body is encoded immediately with only its style, so its own text never
                    // prints. It is not pushed, and its end tag therefore finds the stack empty.
                    if (tagName.equalsIgnoreCase("body")) {
                        isBody = true;
                        ret = ByteArrayUtils.twoToOne(ret, encodeTag(htmlElement));
                    } else if (isBody) {
                        if (tagName.equalsIgnoreCase("label")) {
                            htmlElement.barcode = xmlPullParser.getAttributeValue(null, "barcode");
                            htmlElement.qrcode = xmlPullParser.getAttributeValue(null, "qrcode");
                        } else if (tagName.equalsIgnoreCase("img")) {
                            htmlElement.src = xmlPullParser.getAttributeValue(null, "src");
                        }
                        stack.push(htmlElement);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    //结束标签
                    if (isBody) {
                        if (!stack.isEmpty()) {
                            // Closing order decides output order. The end tag's name is not
                            // compared with the popped element.
                            HtmlElement e = stack.pop();
                            ret = ByteArrayUtils.twoToOne(ret, encodeTag(e));
                            htmlElement = null;
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Each text event replaces the earlier one, whitespace between tags included.
                    if (htmlElement != null) {
                        htmlElement.text = xmlPullParser.getText();
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        // A non-empty stack here means some element opened after body was never closed.
        if (!stack.isEmpty()) {
            throw new XmlPullParserException("html parsing errors");
        }
        return ret;
    }

}
