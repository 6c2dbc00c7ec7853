/*
 * Read-only snapshot of reader settings: antenna, power, version, scan time and frequency-band
 * bytes, held in package-private fields with getters only. The region getters decode the top two
 * bits of maxFre and minFre into a region. The integer result equals the matching SReader.Region
 * ordinal, and ReaderRegion encodes the same bit pairs in the other direction.
 */
package com.lorratec;

public class ReaderInfo
{
	int checkAnt;
	int ant;
	int tr_type;
	int power;
	int versionH;
	int versionL;
	int type;
	int scntm;
	int reserved;
	int reserved_a;
	int minFre;
	int maxFre;
	
	public int getAnt()
	{
		return ant;
	}
	
	public int getCheckAnt()
	{
		return checkAnt;
	}
	
	public int getCurrentRegion()
	{
		// Only bits 0xC0 of each byte matter. Example: maxFre 0x4A and minFre 0x15 mask to 0x40
		// and 0x00, giving EU, 4. Any pair not listed, including 0x00 with 0x00 and 0xC0 with
		// anything but 0x00, falls through to 0.
		int maxFreByte = maxFre & 0xC0;
		int minFreByte = minFre & 0xC0;
		
		if (0 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return 2; //US
			}
			else if (minFreByte == 0xC0)
			{
				return 3; //Korean
			}
			else if (minFreByte == 0x40)
			{
				return 1; //Chinese2
			}
		}
		else if (0x40 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return 5; //UKraine
			}
			else if (minFreByte == 0xC0)
			{
				return 6; //Peru
			}
			else if (minFreByte == 0x00)
			{
				return 4; //EU
			}
		}
		else if (0x80 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return 10; //Taiwan
			}
			else if (minFreByte == 0x00)
			{
				return 7; //Chinese1
			}
			else if (minFreByte == 0x40)
			{
				return 8; //EU3
			}
		}
		else if (0xC0 == maxFreByte)
		{
			if (minFreByte == 0x00)
			{
				return 9; //US3
			}
		}
		
		return 0; //Odd case
	}

	public String getCurrentRegionString()
	{
		// Same decoding as getCurrentRegion, but an unmatched pair returns null instead of 0, so
		// callers must handle null.
		int maxFreByte = maxFre & 0xC0;
		int minFreByte = minFre & 0xC0;
		
		if (0 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return "US"; //US
			}
			else if (minFreByte == 0xC0)
			{
				return "Korean"; //Korean
			}
			else if (minFreByte == 0x40)
			{
				return "China 2"; //Chinese2
			}
		}
		else if (0x40 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return "UKraine"; //UKraine
			}
			else if (minFreByte == 0xC0)
			{
				return "Peru"; //Peru
			}
			else if (minFreByte == 0x00)
			{
				return "EU"; //EU
			}
		}
		else if (0x80 == maxFreByte)
		{
			if (minFreByte == 0x80)
			{
				return "Taiwan"; //Taiwan
			}
			else if (minFreByte == 0x00)
			{
				return "China 1"; //Chinese1
			}
			else if (minFreByte == 0x40)
			{
				return "EU3"; //EU3
			}
		}
		else if (0xC0 == maxFreByte)
		{
			if (minFreByte == 0x00)
			{
				return "US 3"; //US3
			}
		}
		
		return null; //Odd case
	}	
	
	public int getPower()
	{
		return power;
	}
	
	public int getScanTime()
	{
		return scntm;
	}
	
	public int getVersionH()
	{
		return versionH;
	}
	
	public int getVersionL()
	{
		return versionL;
	}
	
	public int getmaxFre()
	{
		return maxFre;
	}
	
	public int getminFre()
	{
		return minFre;
	}
}
