package com.lorratec;

/**
 * Gen2 tag parameters that SerialReader puts into its frames: memory bank, mask, read, write, lock, erase and
 * inventory settings. Each bank's rep is the byte the frame carries.
 */
public class Gen2 {

    public enum Bank {
        RESERVED(0), EPC(1), TID(2), USER(3);

        public final int rep;

        Bank(int rep) {
            this.rep = rep;
        }

        public static Bank getBank(int rep) {
            for (Bank b : values()) {
                if (b.rep == rep)
                    return b;
            }
            return null;
        }
    }

    public enum LockBank {
        KILL_PASSWORD(0), ACCESS_PASSWORD(1), EPC(2), TID(3), USER(4);

        public final int rep;

        LockBank(int rep) {
            this.rep = rep;
        }
    }

    /** Selects tags whose bank holds MaskData at maskAdr (maskLen bits). */
    public static class Select {
        public Bank bank;
        public int maskAdr;
        public int maskLen;
        public byte[] MaskData;

        public Select(Bank bank, int maskAdr, int maskLen, byte[] maskData) {
            this.bank = bank;
            this.maskAdr = maskAdr;
            this.maskLen = maskLen;
            this.MaskData = maskData;
        }
    }

    public static class InventryValue {
        public int q;
        public int session;
        public boolean isTID;
        public int adrTID;
        public int lenTID;
        public boolean isTarget;
        public int target;
        public int ant;
        public int scanTime;
    }

    public static class ReadData {
        public Bank bank;
        public int wordPtr;
        public int len;
    }

    public static class WriteData {
        public Bank bank;
        public int WordPtr;
        public int WordLen;
        public byte[] data;
        public int accessPassword;
    }

    public static class BlockErase {
        public Bank bank;
        public int wordPtr;
        public int len;
        public int accessPassword;
    }
}
