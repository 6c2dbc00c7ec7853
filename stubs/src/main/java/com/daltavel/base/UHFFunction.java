// Stand-in for the UHF reader SDK's function interface (its library is not in the tree), with the members that
// custom.interfaces calls. No reader device is attached here: each call answers as a reader that sees no tag.
package com.daltavel.base;

public interface UHFFunction {
    default int powerGet() {
        return -1;
    }

    default boolean powerSet(int level) {
        return false;
    }

    default String readTag(String accessPassword, int filterType, int areaType, int startAddress, String patternData,
                           int memBank, int dataAddress, int dataLength) {
        return null;
    }

    default String[] readTagFromBuffer() {
        return null;
    }

    default boolean writeTag(String accessPassword, int filterType, int areaType, int startAddress, String patternData,
                             int memBank, int dataAddress, int dataLength, String data) {
        return false;
    }

    default boolean setWriteMode(int onlyLabelCode) {
        return false;
    }

    default boolean slrInventoryModeSet(int mode) {
        return false;
    }

    default boolean startInventoryTag() {
        return false;
    }

    default boolean stopInventory() {
        return true;
    }

    default String getUHFModuleType() {
        return null;
    }

    default String hardwareVerGet() {
        return null;
    }
}
