/*
 * Turns a JSON print document into one byte array of printer commands and content. convert reads
 * an optional "print-width" and a required "print-body" array and hands each body element to
 * encodeElement. encodeElement dispatches on "content-type": it recurses into nested JSON content,
 * sends tables through encodeJsonArray and encodeTableRow back into encodeElement for each cell,
 * and sends text, barcodes, QR codes and images through encodeStyledElement. Pieces are joined in
 * order with ByteArrayUtils.twoToOne, starting from a null result. The printWidth field is shared
 * state: it is set by "print-width" and read by text alignment, percentage widths and dividers.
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
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through a single lazily created instance, so every caller shares the printWidth field
 * below.
 */
public class JsonPrintBuilder {
    /**
     * Pixel width used for alignment, percentage widths and divider length. Only the constructor
     * and setPrintWidth assign it, so a document without "print-width" uses the value left by the
     * previous convert call on the shared instance.
     */
    private int printWidth;
    private int defaultWidth = 384;
    private static JsonPrintBuilder instance;
    private JsonPrintBuilder() {
        printWidth = defaultWidth;
    }
    /**
     * Double-checked locking: the unsynchronized null test avoids the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static JsonPrintBuilder getInstance() {
        if (instance == null) {
            synchronized (JsonPrintBuilder.class) {
                if (instance == null) {
                    instance = new JsonPrintBuilder();
                }
            }
        }
        return instance;
    }
    /**
     * Returns the trimmed string value for key, or null when the object or key is empty or the key
     * is absent. Other JSON errors propagate.
     */
    private String getTrimmedString(JSONObject obj, String key) throws JSONException {
        if (obj == null || TextUtils.isEmpty(key)) return null;
        String retString;
        try {
            retString = obj.getString(key);
            retString = retString.trim();
        } catch (JSONException e) {

            // A missing key is recognised only by org.json's exact "No value for <key>" message.
            // Any other failure, such as a null value, is rethrown as a new JSONException carrying
            // the same message.
            if (("No value for "+key).equals(e.getMessage())) {

                return null;
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        return retString;
    }
    /**
     * Encodes a table: jsonStr must be a JSON array of row objects. Each row goes through
     * encodeTableRow, and the rows are joined in order. An empty array yields null.
     */
    private byte[] encodeJsonArray(String jsonStr) throws JSONException, IOException {
        JSONArray jsonArray = new JSONArray(jsonStr);
        byte[] result = null;
        for (int i=0;i<jsonArray.length();i++) {
            JSONObject tmp = jsonArray.getJSONObject(i);
            result = ByteArrayUtils.twoToOne(result, encodeTableRow(tmp));
        }
        return result;
    }
    /**
     * Downloads the image at content, shrinks it to at most 128 pixels on each side, and converts
     * it to thermal raster bytes. The bytes are wrapped in the requested alignment and followed by
     * a reset to left alignment. An alignment string other than center, right or left adds no
     * alignment command.
     */
    private byte[] encodeImage(String content, String alignStr) throws IOException {
        byte[] align = null;
        if (!TextUtils.isEmpty(alignStr)) {
            switch (alignStr) {
                case "center":
                    align = EscPosCommands.align(1);
                    break;
                case "right":
                    align = EscPosCommands.align(2);
                    break;
                case "left":
                    align = EscPosCommands.align(0);
                    break;
            }
        }

        // content must be a full URL. A malformed URL throws MalformedURLException, which is an
        // IOException, so callers see it as an IOException.
        URL url = new URL(content);
        InputStream inputStream = url.openConnection().getInputStream();
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
        // BitmapFactory returns null for data it can't decode, so undecodable downloads fail here
        // instead of reaching the scaling code.
        if (bmp == null) throw new IOException("image parsing errors");
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // The size limit is checked on the original image before any scaling. A 400x100 image is
        // rejected even though it would fit after scaling.
        if (w>360 || h>360) {
            throw new IOException("The maximum size of image is 360 x 360");
        }

        // Uniform scale that fits the larger side to 128 and keeps the aspect ratio. For 300x200
        // the scale is min(0.4267, 0.64) = 0.4267, which gives about 128x85.
        if (w>128 || h>128) {
            Matrix matrix = new Matrix();
            float scale = Math.min(128.0f/w, 128.0f/h);
            matrix.setScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        }
        byte[] bmpData = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bmp);
        byte[] result = ByteArrayUtils.twoToOne(align, bmpData);
        // Resetting to left alignment after the image keeps the alignment from carrying over to
        // the elements that follow.
        result = ByteArrayUtils.twoToOne(result, EscPosCommands.align(0));
        return result;
    }
    /**
     * Builds a barcode command from a type name and the content text, with optional alignment
     * before it and a reset to left alignment after it. A missing type or an unlisted type throws
     * JSONException.
     */
    private byte[] encodeBarcode(String type, String content, String alignStr) throws JSONException {
        if (TextUtils.isEmpty(type)) {
            throw new JSONException("When printing barcode,need to specify its type");
        }
        byte[] align = null;
        if (!TextUtils.isEmpty(alignStr)) {
            switch (alignStr) {
                case "center":
                    align = EscPosCommands.align(1);
                    break;
                case "right":
                    align = EscPosCommands.align(2);
                    break;
                case "left":
                    align = EscPosCommands.align(0);
                    break;
            }
        }
        int barcodeType;
        // The type name is matched case-insensitively, so "EAN13" and "ean13" select the same code
        // number passed to EscPosCommands.barcode.
        switch (type.toLowerCase()) {
            case "ean13": barcodeType = 2; break;
            case "ean8": barcodeType = 3; break;
            case "upc-a": barcodeType = 0; break;
            case "upc-e": barcodeType = 1; break;
            case "code39": barcodeType = 4; break;
            case "itf": barcodeType = 5; break;
            case "codabar": barcodeType = 6; break;
            default:
                throw new JSONException("can't support this barcode-type:"+type);
        }
        byte[] barcode = EscPosCommands.barcode(barcodeType, ByteArrayUtils.stringToByte(content));
        byte[] result = ByteArrayUtils.twoToOne(align, barcode);
        result = ByteArrayUtils.twoToOne(result, EscPosCommands.align(0));
        return result;
    }
    /**
     * Encodes a text, barcode, qrcode or img element with its optional "attribute" styles. With
     * attributes, the margin, bold and big-font commands come first, then the content laid out by
     * width or alignment, then resets of margin, print mode and character size. Without
     * attributes, only the raw content is emitted.
     */
    private byte[] encodeStyledElement(String contentType, String content, JSONObject attribute) throws JSONException, IOException {
        byte[] result = null;

        // Each attribute is read with getTrimmedString, so an absent attribute is null and simply
        // skipped.
        if (attribute != null) {
            String marginLeftStr = getTrimmedString(attribute, "margin-left");
            String textAlign = getTrimmedString(attribute, "text-align");
            String fontWeight = getTrimmedString(attribute, "font-weight");
            String fontSize = getTrimmedString(attribute, "font-size");
            String width = getTrimmedString(attribute, "width");
            String barcodeType = getTrimmedString(attribute, "barcode-type");

            int marginLeft = 0;
            if (!TextUtils.isEmpty(marginLeftStr)) {
                // Only the first run of digits counts, so "20px" gives a left margin of 20.
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(marginLeftStr);
                if (m.find()) {
                    marginLeft = Integer.parseInt(m.group(0));
                    byte[] marginLeftData = EscPosCommands.leftMargin(marginLeft);
                    result = ByteArrayUtils.twoToOne(null, marginLeftData);
                }
            }

            // Only the exact value "bold" switches on the bold print mode (mode 8). Any other
            // font-weight leaves it unchanged.
            if (!TextUtils.isEmpty(fontWeight) && fontWeight.equals("bold")) {
                result = ByteArrayUtils.twoToOne(result, EscPosCommands.printMode(8));
            }

            boolean doBigFont = false;
            if (!TextUtils.isEmpty(fontSize)) {
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(fontSize);
                // Big font is enabled only when the first number in font-size is exactly 48.
                // "48px" qualifies, while "24px" or "49" leave the normal size.
                if (m.find() && (Integer.parseInt(m.group(0)) == 48)) {
                    result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(17));
                    doBigFont = true;
                }
            }

            // set when the content is appended without width or alignment handling
            boolean plainContent = false;
            // width takes priority over text-align. With a numeric width, text is padded to that
            // width, while barcodes, QR codes and images use only the alignment and ignore the
            // width value.
            if (!TextUtils.isEmpty(width)) {
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(width);
                if (m.find()) {
                    int maxWidth = Integer.parseInt(m.group(0));
                    byte[] contentData;
                    if (contentType.equals("barcode")) {
                        contentData = encodeBarcode(barcodeType, content, textAlign);
                    } else if (contentType.equals("qrcode")) {
                        contentData = encodeQrcode(content, textAlign);
                    } else if (contentType.equals("img")) {
                        contentData = encodeImage(content, textAlign);
                    } else if (content.startsWith("[") || content.startsWith("{")) {
                        contentData = null;
                    } else {
                        // A percentage width is resolved against printWidth. With printWidth 384,
                        // "50%" gives (int)(0.5*384) = 192 pixels. Without "%" the number is taken
                        // as pixels.
                        if (width.contains("%")) {
                            maxWidth = (int)(maxWidth/100.0*printWidth);
                        }
                        if (!TextUtils.isEmpty(textAlign)) {
                            contentData = encodeAlignedText(content, textAlign, doBigFont, maxWidth);
                        } else {
                            contentData = encodeAlignedText(content, "left", doBigFont, maxWidth);
                        }
                    }

                    result = ByteArrayUtils.twoToOne(result, contentData);

                } else {
                    plainContent = true;
                }
            } else if (!TextUtils.isEmpty(textAlign)) {
                byte[] contentData;
                if (contentType.equals("barcode")) {
                    contentData = encodeBarcode(barcodeType, content, textAlign);
                } else if (contentType.equals("qrcode")) {
                    contentData = encodeQrcode(content, textAlign);
                } else if (contentType.equals("img")) {
                    contentData = encodeImage(content, textAlign);
                } else if (content.startsWith("[") || content.startsWith("{")) {
                    contentData = null;
                } else {
                    contentData = encodeAlignedText(content, textAlign, doBigFont, printWidth);
                }
                result = ByteArrayUtils.twoToOne(result, contentData);
            } else {
                plainContent = true;
            }

            // Reached when there is no width and no alignment, or when width has no digits. Text
            // is then sent as-is with no padding.
            if (plainContent) {
                byte[] contentBytes;
                if (contentType.equals("barcode")) {
                    contentBytes = encodeBarcode(barcodeType, content, textAlign);
                } else if (contentType.equals("qrcode")) {
                    contentBytes = encodeQrcode(content, textAlign);
                } else if (contentType.equals("img")) {
                    contentBytes = encodeImage(content, textAlign);
                } else if (content.startsWith("[") || content.startsWith("{")) {
                    contentBytes = null;
                } else {
                    contentBytes = ByteArrayUtils.stringToByte(content);
                }
                result = ByteArrayUtils.twoToOne(result, contentBytes);
            }


            // These resets run for every element that has attributes, even when none were set, so
            // styles never leak into the next element.
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.leftMargin(0));
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.printMode(0));
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(0));


        } else {

            // Without attributes there is no alignment and no barcode type. A barcode element
            // without "attribute" therefore fails in encodeBarcode because its type is required.
            byte[] contentBytes;

            if (contentType.equals("barcode")) {
                contentBytes = encodeBarcode(null, content, null);
            } else if (contentType.equals("qrcode")) {
                contentBytes = encodeQrcode(content, null);
            } else if (contentType.equals("img")) {
                contentBytes = encodeImage(content, null);
            } else {

                // Nested JSON content was encoded by the caller, so the still-null result is
                // returned without the trailing resets.
                if (content.startsWith("[") || content.startsWith("{")) {

                    return result;

                }
                contentBytes = ByteArrayUtils.stringToByte(content);
            }

            result = contentBytes;
        }
        return result;
    }
    /**
     * Pads content with spaces to place it within maxWidth pixels, assuming 12 pixels per column.
     * Center padding is split before and after, right padding goes before, and any other align
     * value pads after (left).
     */
    private byte[] encodeAlignedText(String content, String align, boolean bigFont, int maxWidth) {
        int zhCount = 0;
        int enCount = 0;
        // Only characters in U+4E00 to U+9FA5 count as two-column characters. Every other char,
        // including spaces and other scripts, counts as one column.
        for (int i=0;i<content.length();i++) {
            char ch = content.charAt(i);
            if ((ch >= 0x4E00) && (ch <= 0x9FA5)) {
                zhCount ++;
            } else {
                enCount ++;
            }
        }
        // a Chinese character is two columns wide, a big font doubles every column
        int singlePixel = 12;
        int size = 2;
        if (bigFont) {
            size = 4;
            enCount *= 2;
        }
        // Example with printWidth 384: "Total 合计" has 6 one-column chars and 2 CJK chars, so 6*12
        // + 2*2*12 = 120 pixels. Center gives (384-120)/2 = 132, which is 11 spaces.
        int contentPixel = (zhCount*size*singlePixel) + enCount*singlePixel;
        if (align.equals("center")) {
            // When content is wider than maxWidth, the difference is zero or negative, startCount
            // is at most 0, and no padding is added.
            int startPixel = (maxWidth-contentPixel)/2;
            int startCount = startPixel/singlePixel;
            StringBuilder sb = new StringBuilder();
            for (int j=0;j<startCount;j++) {
                sb.append(" ");
            }

            byte[] result = null;
            // With big font, the leading spaces are emitted at normal size so that each space is
            // one 12-pixel column as the padding count assumes, and then the big size is restored
            // for the content.
            if (bigFont) {
                byte[] contentData1 = EscPosCommands.charSize(0);
                result = ByteArrayUtils.twoToOne(result, contentData1);
            }
            byte[] spaces = ByteArrayUtils.stringToByte(sb.toString());
            result = ByteArrayUtils.twoToOne(result, spaces);
            if (bigFont) {
                result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(17));
            }
            byte[] contentData = ByteArrayUtils.stringToByte(content);
            result = ByteArrayUtils.twoToOne(result, contentData);
            if (bigFont) {
                result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(0));
            }
            // The same number of spaces is appended after the content, so centered text fills the
            // width on both sides.
            result = ByteArrayUtils.twoToOne(result, ByteArrayUtils.stringToByte(sb.toString()));
            return result;
        } else if (align.equals("right")) {

            // Right alignment puts all the leftover columns before the content. With 120 pixels of
            // content in 384, that is 264/12 = 22 spaces.
            int startPixel = maxWidth-contentPixel;
            int startCount = startPixel/singlePixel;
            StringBuilder sb = new StringBuilder();
            for (int j=0;j<startCount;j++) {
                sb.append(" ");
            }
            byte[] result = null;
            if (bigFont) {
                byte[] contentData1 = EscPosCommands.charSize(0);
                result = ByteArrayUtils.twoToOne(result, contentData1);
            }
            byte[] spaces = ByteArrayUtils.stringToByte(sb.toString());
            result = ByteArrayUtils.twoToOne(result, spaces);
            if (bigFont) {
                result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(17));
            }
            byte[] contentData = ByteArrayUtils.stringToByte(content);
            result = ByteArrayUtils.twoToOne(result, contentData);
            return result;
        } else {

            // Left alignment prints the content first. With big font, the size is reset before the
            // trailing spaces so they are measured at normal width.
            int startPixel = (maxWidth-contentPixel);
            int startCount = startPixel/singlePixel;
            StringBuilder sb = new StringBuilder();
            for (int j=0;j<startCount;j++) {
                sb.append(" ");
            }
            byte[] result = null;
            byte[] contentData = ByteArrayUtils.stringToByte(content);
            result = ByteArrayUtils.twoToOne(result, contentData);
            if (bigFont) {
                result = ByteArrayUtils.twoToOne(result, EscPosCommands.charSize(0));
            }

            byte[] spaces = ByteArrayUtils.stringToByte(sb.toString());
            result = ByteArrayUtils.twoToOne(result, spaces);
            return result;
        }
    }
    /**
     * Encodes each element of the print body in order. A null array gives null, and a non-object
     * entry throws JSONException.
     */
    private byte[] encodeElements(JSONArray jsonArray) throws JSONException, IOException {
        if (jsonArray == null) return null;
        byte[] result = null;
        for (int i=0;i<jsonArray.length(); i++) {
            JSONObject element = jsonArray.getJSONObject(i);

            result = ByteArrayUtils.twoToOne(result, encodeElement(element));
        }
        return result;
    }
    /**
     * Encodes one element object. "content-type" and "content" are required, and "attribute" is
     * optional. Nested JSON content is encoded first, then the element itself by type: p and hr
     * end with CRLF, br emits line feeds, and table encodes rows. An unknown content-type throws.
     */
    private byte[] encodeElement(JSONObject jsonObject) throws JSONException, IOException {
        if (jsonObject == null) return null;
        byte[] result = null;
        String contentType;
        try {
            contentType = jsonObject.getString("content-type");
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing \"content-type\"");
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        String content;
        try {
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing \"content\"");
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        JSONObject attribute;

        try {
            attribute = jsonObject.getJSONObject("attribute");
        } catch (JSONException e) {
            // As in getTrimmedString, only the exact missing-key message makes the attribute
            // optional. An attribute that exists but is not an object is rethrown as an error.
            if ("No value for attribute".equals(e.getMessage())) {
                attribute = null;
            } else {
                throw new JSONException(e.getMessage());
            }
        }

        // Content that is a JSON array is treated as child elements and encoded recursively,
        // except for tables, whose array holds rows handled by encodeJsonArray below.
        if (content.startsWith("[") && !contentType.equals("table")) {
            JSONArray array = new JSONArray(content);
            byte[] subData = null;
            for (int i=0;i<array.length();i++) {
                JSONObject tmp = array.getJSONObject(i);
                subData = ByteArrayUtils.twoToOne(subData, encodeElement(tmp));
            }
            result = subData;
        } else if (content.startsWith("{")) {
            byte[] subData = encodeElement(new JSONObject(content));
            result = subData;
        }
        int type = -1;
        switch (contentType) {
            case "text":
                type = 0;
                break;
            case "p":
                type = 1;
                break;
            case "barcode":
                type = 2;
                break;
            case "qrcode":
                type = 3;
                break;
            case "br":
                type = 4;
                break;
            case "hr":
                type = 5;
                break;
            case "img":
                type = 6;
                break;
            case "table":
                type = 7;
                break;
        }
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 6:
                byte[] subData = encodeStyledElement(contentType, content, attribute);
                result = ByteArrayUtils.twoToOne(result, subData);
                break;
            // A "p" element is styled like text and then followed by CRLF to end the paragraph
            // line.
            case 1:
                byte[] subDatap = encodeStyledElement(contentType, content, attribute);
                result = ByteArrayUtils.twoToOne(result, subDatap);
                result = ByteArrayUtils.twoToOne(result, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case 4:
                byte[] subDatabr = encodeFeedLines(content);
                result = ByteArrayUtils.twoToOne(result, subDatabr);
                break;
            // A divider line is always followed by CRLF so the next element starts on a new line.
            case 5:
                byte[] subDatahr = encodeDivider(content);
                result = ByteArrayUtils.twoToOne(result, subDatahr);
                result = ByteArrayUtils.twoToOne(result, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case 7:
                byte[] subDatatable = encodeJsonArray(content);
                result = ByteArrayUtils.twoToOne(result, subDatatable);
                break;
            // An unlisted content-type keeps type at -1 and lands here. Any nested bytes already
            // encoded for this element are discarded with the exception.
            default:
                throw new JSONException("can't support this content-type:"+contentType);
        }
        return result;
    }
    /**
     * content must be a decimal count of line feeds, for example "3" gives three CRLF pairs. Zero
     * or a negative number gives null, and non-numeric text throws NumberFormatException.
     */
    private byte[] encodeFeedLines(String content) {
        int lineNumber = Integer.parseInt(content);
        byte[] result = null;
        for (int i=0;i<lineNumber;i++) {
            result = ByteArrayUtils.twoToOne(result, ByteArrayUtils.stringToByte("\r\n"));
        }
        return result;
    }
    /**
     * Renders content as a 128x128 QR code bitmap, converts it to thermal raster bytes, and wraps
     * it in the requested alignment followed by a reset to left alignment.
     */
    private byte[] encodeQrcode(String content, String alignStr) {
        byte[] align = null;
        if (!TextUtils.isEmpty(alignStr)) {
            switch (alignStr) {
                case "center":
                    align = EscPosCommands.align(1);
                    align = ByteArrayUtils.twoToOne(null, align);
                    break;
                case "right":
                    align = EscPosCommands.align(2);
                    align = ByteArrayUtils.twoToOne(null, align);
                    break;
                case "left":
                    align = EscPosCommands.align(0);
                    align = ByteArrayUtils.twoToOne(null, align);
                    break;
            }
        }
        Bitmap bitmap = BitmapHelper.createQrCodeBitmap(content, 128, 128);
        byte[] bmpData = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap);
        byte[] result = ByteArrayUtils.twoToOne(align, bmpData);
        result = ByteArrayUtils.twoToOne(result, EscPosCommands.align(0));
        return result;
    }
    /**
     * Encodes one table row. The row must have content-type "tr", and its content must be a JSON
     * array of cell elements. Each cell goes through encodeElement, so cells usually rely on width
     * attributes to form columns, and CRLF ends the row.
     */
    private byte[] encodeTableRow(JSONObject jsonObject) throws JSONException, IOException {
        if (jsonObject == null) return null;
        byte[] result = null;
        String contentType;
        try {
            contentType = jsonObject.getString("content-type");
            // This exception is raised inside the try, so the catch below sees it. Its message is
            // not the missing-key text, so it is rethrown unchanged.
            if (!contentType.equals("tr")) {
                throw new JSONException("the content-type of table must be tr");
            }
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing \"content-type\"");
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        String content;
        try {
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing \"content\"");
            } else {
                throw new JSONException(e.getMessage());
            }
        }


        // Cells are encoded one after another on the same line. Column alignment comes only from
        // each cell's own width and alignment padding.
        JSONArray tds = new JSONArray(content);
        for (int i=0;i<tds.length();i++) {
            JSONObject tdObj = tds.getJSONObject(i);

            result = ByteArrayUtils.twoToOne(result, encodeElement(tdObj));
        }
        result = ByteArrayUtils.twoToOne(result, ByteArrayUtils.stringToByte("\r\n"));
        return result;
    }
    /**
     * Builds a divider by repeating the first character of content to fill one line. An empty
     * content makes charAt throw StringIndexOutOfBoundsException.
     */
    private byte[] encodeDivider(String content) {
        char ch = content.charAt(0);
        // One character per 12-pixel column, so the default printWidth of 384 gives 32 characters.
        int size = printWidth/12;
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<size;i++) {
            sb.append(ch);
        }

        byte[] data = ByteArrayUtils.stringToByte(sb.toString());
        return data;
    }
    /**
     * Reads the first digit run of printWidthStr, so "576px" gives 576. It stores that value in
     * printWidth for later layout and returns the printer's print-area width command. Text without
     * digits returns null and leaves printWidth unchanged.
     */
    private byte[] setPrintWidth(String printWidthStr) {
        if (TextUtils.isEmpty(printWidthStr)) return null;
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(printWidthStr);
        byte[] result = null;
        if (m.find()) {
            printWidth = Integer.parseInt(m.group(0));

            result = EscPosCommands.printAreaWidth(printWidth);
        }
        return result;
    }
    /**
     * Entry point: parses jsonStr as an object and returns the optional print-area width command
     * followed by the encoded print body. setPrintWidth runs before the body, so the body's layout
     * uses the new width.
     */
    public byte[] convert(String jsonStr) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        byte[] result = null;
        try {
            byte[] subData = setPrintWidth(jsonObject.getString("print-width"));
            result = ByteArrayUtils.twoToOne(result, subData);
        } catch (JSONException e) {
            if ("No value for print-width".equals(e.getMessage())) {
                // print-width is optional
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        // Any JSONException thrown while encoding the body is also caught here. Only a missing
        // "print-body" gets its own message, and every other error keeps its original message.
        try {
            byte[] subData = encodeElements(jsonObject.getJSONArray("print-body"));
            result = ByteArrayUtils.twoToOne(result, subData);
        } catch (JSONException e) {
            if ("No value for print-body".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing \"print-body\"");
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        return result;
    }
}
