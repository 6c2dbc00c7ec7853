package com.lorratec;

public class TagData {
    final byte[] epc;
    int ant;
    int num;
    int len;
    int rssi;
   
	public TagData(int ant, int num, int len, int rssi, final byte[] epc) {
		this.ant = ant;
    	this.num = num;
    	this.len = len;
    	this.rssi = rssi;
        this.epc = epc;
    }

    /**
     * @return a copy of the EPC bytes received.
     */
    public byte[] epcBytes() {
        return epc.clone();
    }

    /**
     * @return the EPC bytes formatted one by one into a string.
     */
    public String epcString() {
        StringBuilder builder = new StringBuilder(epc.length * 2);
        for (int i = 0; i < epc.length; i++) {
            builder.append(String.format("", epc[i] & 0xFF));
        }
        return builder.toString();
    }
    
    public int getAnt() {
    	return ant;
    }
    public int getNum() {
    	return num;
    }
}
