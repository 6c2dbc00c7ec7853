/*
 * Adapts the shared UHFManager for a chosen module type to methods that return 0 for success and 1
 * for failure, with results delivered through caller-supplied maps and lists. Besides power
 * control, it reads the TID bank and reads or writes any bank, halving the given length before
 * use. It also looks up the power range for the SLR and UM module types.
 */
package custom.interfaces;

import android.text.TextUtils;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabac {
    public UHFManager uhfManager;

    public Tabac(UHFModuleType moduleType) {
        // The module type given here selects the singleton, but getPowerRange checks the static
        // UHFManager.getType() instead of this argument.
        uhfManager = UHFManager.getUHFImplSigleInstance(moduleType);
    }

    public int getPower(Map map) {
        int resp = uhfManager.powerGet();
        // A reading of -1 counts as failure and leaves the map untouched; any other value is
        // stored under "powder".
        if (resp == -1) {
            return 1;
        } else {
            map.put("powder", resp);
            return 0;
        }
    }

    public int getPowerRange(Map map){
        // When the type is neither SLR nor UM, nothing is put in the map and 0 is still returned.
        if(UHFManager.getType() == UHFModuleType.SLR_MODULE) {
            String slrModuleType = uhfManager.getUHFModuleType();
            if(TextUtils.isEmpty(slrModuleType)) return 1;
            if(slrModuleType.contains("5100")) {
                map.put("min", 5);
                map.put("max", 30);
            } else {
                map.put("min", 5);
                map.put("max", 33);
            }
        } else if(UHFManager.getType() == UHFModuleType.UM_MODULE) {
            String hardwareVer = uhfManager.hardwareVerGet();
            if(TextUtils.isEmpty(hardwareVer)) return 1;
            // Only the first character of the hardware version decides the range: '7', '4' or '5'
            // give 5 to 33, and anything else gives 0 to 25.
            if(hardwareVer.charAt(0) == '7' ||hardwareVer.charAt(0) == '4' ||hardwareVer.charAt(0) == '5') {
                map.put("min", 5);
                map.put("max", 33);
            } else {
                map.put("min", 0);
                map.put("max", 25);
            }
        }
        return 0;
    }

    public int powerOff() {
        return uhfManager.powerOff() ? 0 : 1;
    }

    public int powerOn() {
        return uhfManager.powerOn() ? 0 : 1;
    }

    public int readTagTids(List<String> tids) {
        String accPwd = "00000000";
        int filterType = 0;
        int areaType = 0;
        int startAddr = 0;
        String patternData = "";
        String membank = "2";
        String startAddrBlock = "0";
        int dataLen = 6;

        String tid = uhfManager.readTag(accPwd, filterType, areaType, startAddr, patternData,
                Integer.valueOf(membank), Integer.valueOf(startAddrBlock), dataLen);
        // A null read is a failure; the TID is appended only on success, one entry per call.
        if (tid == null) {
            return 1;
        }
        tids.add(tid);
        return 0;
    }

    public int readTags(int memType, int startAddr, int len, String accPwd, List<Map<String, String>> tagResultList) {
        // An odd len is rejected before any read, because len is halved into dataLen, so 8 becomes
        // 4.
        if (len % 2 != 0) {
            return 1;
        }
        int filterType = 0;
        int areaType = 0;
        int startAddrInBit = 0;
        String patternData = "";
        int membank = memType;
        int startAddrBlock = startAddr;
        int dataLen = len / 2;

        String tags = uhfManager.readTag(accPwd, filterType, areaType, startAddrInBit, patternData,
                membank, startAddrBlock, dataLen);
        Map<String, String> tagResultMap = new HashMap<>();
        if (TextUtils.isEmpty(tags)) {
            return 1;
        }
        String tid;
        // For bank 2, the data read is itself the TID. For other banks, a second read passes
        // memType, 16 * startAddr and 8 * len in the positions the first call fills with
        // filterType, areaType and startAddrInBit, with the data just read as the pattern, and
        // reads 6 from bank 2 block 0. With startAddr 2 and len 4, that passes 32 and 32.
        if (memType == 2) {
            tid = tags;
        } else {
            // read the TID of the tag whose data matches what was just read
            tid = uhfManager.readTag(accPwd, memType, 16 * startAddr, 8 * len, tags,
                    2, 0, 6);
            if (TextUtils.isEmpty(tid)) {
                return 1;
            }
        }
        // Each success adds one map with the keys "tid" and "data"; a failure adds nothing.
        tagResultMap.put("tid", tid);
        tagResultMap.put("data", tags);
        tagResultList.add(tagResultMap);
        return 0;
    }

    public int setPower(int power) {
        return uhfManager.powerSet(power) ? 0 : 1;
    }

    public int writeTag(int memType, int startAddr, int len, String accPwd, String data) {
        if (len % 2 != 0) {
            return 1;
        }
        int filterType = 0;
        int areaType = 0;
        int startAddrInBit = 0;
        String patternData = "";
        int membank = memType;
        int startAddrBlock = startAddr;
        // Uses the same odd-length check and halving as readTags; the data string is passed on
        // unchanged alongside dataLen.
        int dataLen = len / 2;
        String writeData = data;

        boolean flag = uhfManager.writeTag(accPwd, filterType, areaType, startAddrInBit, patternData,
                membank, startAddrBlock, dataLen, writeData);
        if (!flag) {
            return 1;
        }
        return 0;
    }
    /**
     * Returns 0 without using portName or baudrate.
     */
    public int connectCom(String portName,int baudrate){
        return 0;
    }

    public int disconnectCom(){
        return 0;
    }
}
