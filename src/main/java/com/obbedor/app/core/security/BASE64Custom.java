/*
 * Converts between byte arrays and standard Base64 text built from A–Z, a–z, 0–9, '+' and '/',
 * with '=' padding. encode reads the input three bytes at a time and writes four characters per
 * group, then pads a one- or two-byte tail. decode hands the string to decodeInto, which maps four
 * characters per group through charToValue and writes up to three bytes each into an in-memory
 * stream. Encoded output never contains line breaks, and decoding skips whitespace and control
 * characters only between groups.
 */
package com.obbedor.app.core.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 Coder
 *
 */
public class BASE64Custom {

    // 编码表
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data)
    {
        int c;
        int len = data.length;
        // The capacity is only a hint; the real output length is 4 * ceil(len / 3), so 10 bytes
        // give 16 characters.
        StringBuffer ret = new StringBuffer((len * 3) / 2);
        int d = 0;
        int i;
        int lineCount = 0;
        // c is the last index where a full three-byte group can start; for an empty array c is -3,
        // so neither the loop nor either tail branch runs and the result is an empty string.
        for (i = 0, c = len - 3; i <= c; )
        {
            // Masking with 0xFF stops negative bytes from sign-extending; the three bytes form one
            // 24-bit value that is split into four 6-bit indexes.
            d = ((data[i] & 0xFF) << 16) | ((data[i+1] & 0xFF) << 8) | (data[i+2] & 0xFF);

            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append(alphabet[(d >> 6) & 0x3f]);
            ret.append(alphabet[ d & 0x3f]);

            i +=3;
            if (lineCount++ >= 14) // 每14组重置一次计数，不插入换行
            {
                lineCount = 0;
            }
        }
        // Two bytes remain here: with len 5, c is 2 and the loop stops at i 3 = c+1, giving three
        // characters plus one '='.
        if (i == 0 + c + 1)
        {
            d = ((data[i] & 0xFF) << 16) | ((data[i+1] & 0xFF) << 8) ;

            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append(alphabet[(d >> 6) & 0x3f]);
            ret.append("=");
        }
        else if (i == 0 + c + 2)
        {
            // One byte remains here: with len 4, c is 1 and the loop stops at i 3 = c+2, giving
            // two characters plus '=='.
            d = ((data[i] & 0xFF) << 16);

            ret.append(alphabet[(d >> 18) & 0x3f]);
            ret.append(alphabet[(d >> 12) & 0x3f]);
            ret.append("==");
        }

        return ret.toString();
    }

    private static int charToValue(char c)
    {
        int code = 0;


        // Maps a character back to its 6-bit value; '=' counts as zero so padded groups still
        // combine, and any other character outside the alphabet throws RuntimeException.
        if( c >= 'A' && c <= 'Z' )
            code = c - 'A';
        else if( c >= 'a' && c <= 'z' )
            code = c - 'a' + 26;
        else if( c >= '0' && c <= '9' )
            code = c - '0' + 26 + 26;
        else
            switch( c )
            {
            case '+':
                code = 62;
                break;
            case '/':
                code = 63;
                break;
            case '=':
                code = 0;
                break;
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        return code;

    }

    /**
     * An IOException from decodeInto is rethrown as a RuntimeException without its message;
     * invalid characters surface as the RuntimeException from charToValue.
     */
    public static byte[] decode(String str)
    {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            decodeInto(str, byteArrayOutputStream);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        // The bytes are taken before close, so a failed close is only logged and the decoded bytes
        // are still returned.
        byte[] ret = byteArrayOutputStream.toByteArray();

        try
        {           
            byteArrayOutputStream.close();
        }
        catch( IOException e )
        {
        	System.err.println( "Error while decoding BASE64: " + e.toString() );            
        }

        return ret;
    }

    private static void decodeInto(String base64, OutputStream os) throws IOException
    {
        int last = base64.length();

        //每读取四个字符后，解码成最多3个字节，遇到末尾的 = 时结束
        for (int i = 0; i < last;) {
            // Whitespace is skipped only before a group; the four characters of a group must be
            // contiguous, and a group cut short by the end of the string throws
            // StringIndexOutOfBoundsException.
            while (i < last && base64.charAt(i) <= 0x20) // 略过空白
                i++;
            if (i == last) // 如果到末尾，返回
                break;

            int codeA = charToValue(  base64.charAt(i  ) ); // 读取一个字符
            int codeB = charToValue(  base64.charAt(i+1) ); // 读取一个字符
            int codeC = charToValue(  base64.charAt(i+2) ); // 读取一个字符
            int codeD = charToValue(  base64.charAt(i+3) ); // 读取一个字符
            i += 4;


            int accum = (codeA << 18) + (codeB << 12) + (codeC << 6) + codeD; //(4*6 = 24 bit = 3 byte)

            os.write((accum >> 16) & 0xFF);//	第一个单字节
            // The checks look at the third and fourth characters of the current group, and
            // decoding stops at the first padded group, so later text is ignored; "QQ==" gives
            // accum 0x410000 and writes the single byte 0x41.
            if( base64.charAt(i - 2) == '=')//如果第三个字符是 = ，说明只编码一个单字节，编码结束。
                break;

            os.write((accum >> 8) & 0xFF);//	第二个单字节
            	if( base64.charAt(i - 1) == '=')//如果第四个字符是 = ，说明只编码两个单字节，编码结束。
                break;

            os.write(accum & 0xFF);//	第三个单字节

        }
    }
}
