/*
 * Maps an SReader.Region to a region value and to max and min frequency bytes, whose top two bits
 * ReaderInfo decodes back into the same region.
 */
package com.lorratec;

public class ReaderRegion
{
	/**
	 * Taiwan and Peru share 11, both Chinese regions share 19, and USPEC falls to the default 0. A
	 * null region throws NullPointerException at the switch.
	 */
	static int getRegion(SReader.Region region)
	{
		int regionType = 0;
		switch(region)
		{
			case US3:
				regionType = 52;
				break;
				case US:
					regionType = 49;
					break;
				case Taiwan:
				case Peru:
					regionType = 11;
					break;
				case Korean:
					regionType = 31;
					break;
				
				case Chinese2:
				case Chinese1:
					regionType = 19;
					break;
				case EU:
					regionType = 14;
					break;
				case UKraine:
					regionType = 6;
					break;
			case EU3:
				regionType = 3;
				break;
			default:
				regionType = 0;
		}
		
		return regionType;
	}
	
	/**
	 * USPEC, US, Korean and Chinese2 all give 0x00 here, so only the min byte tells them apart.
	 */
	static int getRegionMaxFre(SReader.Region region)
	{
		int maxFre = 0x00;
		switch(region)
		{
			case US3:
				maxFre = 0xC0;
				break;
			case Chinese1:
			case EU3:
			case Taiwan:
				maxFre = 0x80;
				break;
			case EU:
			case UKraine:
			case Peru:
				maxFre = 0x40;
				break;
			default:
				maxFre = 0x00;
		}
		
		return maxFre;
	}
	
	static int getRegionMinFre(SReader.Region region)
	{
		int minFre = 0x00;
		switch(region)
		{
			
			case US:
			case UKraine:
			case Taiwan:
				minFre = 0x80;
				break;
			case Chinese2:
			case EU3:
				minFre = 0x40;
				break;
			case Korean:
			case Peru:
				minFre = 0xC0;
				break;
			default:
				minFre = 0x00;
		}
		
		return minFre;
	}

}
