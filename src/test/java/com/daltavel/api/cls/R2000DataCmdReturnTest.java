/*
 * Checks that R2000DataCmdReturn.GetData keeps a long frame whole: the length byte says 200, all
 * 200 data bytes come back, and the status is success.
 */
package com.daltavel.api.cls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class R2000DataCmdReturnTest {

    /** A response frame whose length byte is 200 keeps its 200 data bytes. */
    @Test
    public void longFrameKeepsItsData() {
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // Five header bytes, the data from index 5, then two trailing bytes left zero; 200 stored
        // in a Java byte reads as -56, so DataLength can only report 200 if the length byte is
        // read unsigned.
        byte[] frame = new byte[5 + data.length + 2];
        frame[0] = (byte) 0xBB;
        frame[1] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);

        R2000DataCmdReturn r = new R2000DataCmdReturn();
        r.GetData(frame);

        assertEquals(200, r.DataLength());
        assertArrayEquals(data, r.Data());
        assertEquals(R2000Command.R2000CmdSatus.SUCCESS, r.Status());
    }
}
