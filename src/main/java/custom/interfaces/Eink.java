/*
 * Wraps the shared UHFManager instance for the SLR module type, exposing power control, inventory,
 * and reads and writes of memory bank 3. readTag and writeTag share fixed parameters: the same
 * access password and pattern, with filter and area type 0. Both shift the caller's block address
 * by the same constant before passing it on. writeTag adds delayed retries when the first write
 * fails.
 */
package custom.interfaces;

import android.os.SystemClock;
import android.util.Log;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

public class Eink {
    public UHFManager uhfManager;

    public Eink(){
        uhfManager = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE);
    }

    public int powerGet() {
        return uhfManager.powerGet();
    }

    public boolean powerOff() {
        return uhfManager.powerOff();
    }

    public boolean powerOn() {
        return uhfManager.powerOn();
    }

    public boolean powerSet(int level) {
        return uhfManager.powerSet(level);
    }

    public String readTag(int address, int dataLen){
        String accessPassword = "00000000";
        int filterType = 0, areaType = 0, startAddress = 0;
        String patternData = "00000000";
        String memBank = "3";
        int startAddressBlock = address;
        // block address offset 0x25000000
        String dataAddress = Integer.toString(startAddressBlock + 620756992);
        // dataLen is passed unchanged, unlike writeTag, which derives its length from the data.
        int dataLength = dataLen;
        String tag = uhfManager.readTag(accessPassword, filterType, areaType, startAddress, patternData,
                Integer.valueOf(memBank), Integer.valueOf(dataAddress), dataLength);
        return tag;
    }

    public String [] readTagFromBuffer(){
        String uhfTag[] = uhfManager.readTagFromBuffer();
        return  uhfTag;
    }

    public boolean setWriteMode(int onlyLabelCode) {
        return uhfManager.setWriteMode(onlyLabelCode);
    }

    public void startInventoryTag() {
        // The inventory mode is set to 4 before every start, so each run uses that mode whatever
        // was set earlier.
        uhfManager.slrInventoryModeSet(4);
        uhfManager.startInventoryTag();
    }

    public boolean stopInventory() {
        return uhfManager.stopInventory();
    }

    public boolean writeTag(int address, String data) {
        String accessPassword = "00000000";
        int filterType = 0, areaType = 0, startAddress = 0;
        String patternData = "00000000";
        String memBank = "3";
        int startAddressBlock = address;
        // block address offset 0x25000000
        String dataAddress = Integer.toString(startAddressBlock + 620756992);
        // The length is a quarter of the string's character count, so 16 characters give 4;
        // integer division drops any remainder.
        int dataLength = data.length() / 4;
        boolean flag = uhfManager.writeTag(accessPassword, filterType, areaType, startAddress, patternData,
                Integer.valueOf(memBank), Integer.valueOf(dataAddress), dataLength, data);
        Log.e("TAG", "writeTag: " + flag);
        if(!flag) {
            // retry up to 10 times
            for (int i = 0; i < 10; i++) {
                // The 200 ms pause comes before each retry, so a write that keeps failing costs 11
                // attempts and about 2 seconds of sleeping before false is returned.
                SystemClock.sleep(200);
                if(flag) break;
                flag = uhfManager.writeTag(accessPassword, filterType, areaType, startAddress, patternData,
                        Integer.valueOf(memBank), Integer.valueOf(dataAddress), dataLength, data);
                Log.e("TAG", "writeTag: " + flag);
                if(i>=9 && !flag) {
                    return false;
                }
            }
        }
        return flag;
    }
}
