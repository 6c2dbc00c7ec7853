/*
 * Value holder for real-time reading settings: protocol, pause and filter times, q, session, and
 * an optional TID range and select filter. Four constructors fill different combinations of these.
 * The fields are package-private, with getters for all of them except the two flags isTID and
 * isFiletr.
 */
package com.lorratec;

public class RealTimeParam
{
	boolean isTID;
	int adrTID;
	int lenTID;
	boolean isFiletr;
	Gen2.Select filter;
	int readMode;
	int protocol;
	int ReadPauseTime;
	int FilterTime;
	int q;
	int session;
	
	/**
	 * Leaves every field at its default: zeros, false flags and a null filter.
	 */
	public RealTimeParam()
	{
	}
	
	public int getAdrTid()
	{
		return adrTID;
	}
	
	public Gen2.Select getFilter()
	{
		return filter;
	}
	
	public int getFilterTime()
	{
		return FilterTime;
	}
	
	public int getLenTid()
	{
		return lenTID;
	}
	
	public int getProtocol()
	{
		return protocol;
	}
	
	public int getQ()
	{
		return q;
	}
	
	public int getReadMode()
	{
		return readMode;
	}
	
	public int getReadPauseTime()
	{
		return ReadPauseTime;
	}
	
	public int getSession()
	{
		return session;
	}
	
	/**
	 * TID and filter both off; adrTID and lenTID stay 0 and filter stays null.
	 */
	public RealTimeParam(int protocol, int readPauseTime, int filterTime, int q, int session)
	{
		this.protocol = protocol;
		this.ReadPauseTime = readPauseTime;
		this.FilterTime = filterTime;
		this.q = q;
		this.session = session;
		this.isTID = false;
		this.isFiletr = false;
	}
	
	/**
	 * The TID range is enabled by isTid; the filter is disabled and left null.
	 */
	public RealTimeParam(int protocol, int readPauseTime, int filterTime, int q, int session, boolean isTid, int adrTid, int lenTid)
	{
		this.protocol = protocol;
		this.ReadPauseTime = readPauseTime;
		this.FilterTime = filterTime;
		this.q = q;
		this.session = session;
		this.isTID = isTid;
		this.adrTID = adrTid;
		this.lenTID = lenTid;
		this.isFiletr = false;
	}
	
	/**
	 * The filter is enabled by isFiletr; TID is disabled, and its address and length stay 0.
	 */
	public RealTimeParam(int protocol, int readPauseTime, int filterTime, int q, int session, boolean isFiletr, Gen2.Select filter)
	{
		this.protocol = protocol;
		this.ReadPauseTime = readPauseTime;
		this.FilterTime = filterTime;
		this.q = q;
		this.session = session;
		this.isTID = false;
		this.isFiletr = isFiletr;
		this.filter = filter;
	}
	
	/**
	 * Sets every field; flags and their values are stored as given, even when a flag is false.
	 */
	public RealTimeParam(int protocol, int readPauseTime, int filterTime, int q, int session, boolean isTid, int adrTid, int lenTid, boolean isFiletr, Gen2.Select filter)
	{
		this.protocol = protocol;
		this.ReadPauseTime = readPauseTime;
		this.FilterTime = filterTime;
		this.q = q;
		this.session = session;
		this.isTID = isTid;
		this.adrTID = adrTid;
		this.lenTID = lenTid;
		this.isFiletr = isFiletr;
		this.filter = filter;
	}
}
