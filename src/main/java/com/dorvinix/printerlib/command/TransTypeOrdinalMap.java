/*
 * Maps VAR.TransType ordinals to switch keys: TRANS_WIFI to 1, TRANS_BT to 2, and every other
 * constant to 0.
 */
package com.dorvinix.printerlib.command;

import com.dorvinix.printerlib.VAR;

class TransTypeOrdinalMap
{
	static final int[] $SwitchMap$com$dorvinix$printerlib$VAR$TransType = new int[VAR.TransType.values().length];

	static
	{
		// Each entry has its own try, so a constant missing at run time leaves only its own slot
		// at 0.
		try
		{
			$SwitchMap$com$dorvinix$printerlib$VAR$TransType[VAR.TransType.TRANS_WIFI.ordinal()] = 1;
		} catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			$SwitchMap$com$dorvinix$printerlib$VAR$TransType[VAR.TransType.TRANS_BT.ordinal()] = 2;
		} catch (NoSuchFieldError ignored)
		{
		}
	}
}
