package com.lorratec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReaderRegionTest {

    /** The bytes SerialReader.setRegion sends, read back as reader info, name the region that was set. */
    @Test
    public void regionSetIsTheRegionReadBack() {
        for (SReader.Region region : SReader.Region.values()) {
            ReaderInfo info = new ReaderInfo();
            info.maxFre = (byte) (ReaderRegion.getRegion(region) | ReaderRegion.getRegionMaxFre(region));
            info.minFre = (byte) ReaderRegion.getRegionMinFre(region);
            assertEquals(region.name(), region.ordinal(), info.getCurrentRegion());
        }
    }
}
