/*
 * Static helpers for form validation, date-time strings and JSON-to-map conversion; each method
 * stands alone and builds a fresh formatter or compiled pattern per call. Every check* validator
 * treats an empty string, as judged by StringUtil.isStringEmpty, as valid.
 */
package com.obbedor.app.core.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil
{
	 /**
	  * Shared formatter that groups thousands with commas and always shows two decimals, e.g.
	  * 1234.5 becomes "1,234.50".
	  */
	 static DecimalFormat   moneyFormat  =   new DecimalFormat( "##,###,###,##0.00");

	public static boolean isCollectionNotEmpty(Collection pCollection)
	{
		if(pCollection == null) return false;
		if(pCollection.size() > 0)
			return true;
		return false;
	}

	public static String toDateTimeStr(Date pDate,String pFormat)
	{
		if(pDate == null) return null;
		// The pattern is applied in the default locale and time zone; a new instance per call
		// because SimpleDateFormat keeps mutable state.
		DateFormat mSdf = new SimpleDateFormat(pFormat);
		return  mSdf.format(pDate);
	}

	public static boolean compareTime(String pTime, int pTimeZone)
	{
		boolean isHaveTime = true;
    	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try
		{
    		Date mOldDate = formatter.parse(pTime);
			Date mNewDate = new Date();
			// Whole hours elapsed since pTime, truncated by integer division: a time 90 minutes
			// ago gives 1, and a future time gives a negative count.
			long mCa = (mNewDate.getTime() - mOldDate.getTime()) / (1000 * 60 * 60);
			// Returns false only when fewer than pTimeZone hours have passed, so with pTimeZone 2
			// the 90-minute example yields false; an unparsable pTime keeps the initial true.
			if(mCa < pTimeZone)
				isHaveTime =  false;
		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}

    	return isHaveTime;
	}

	public static String getNowTimeStr()
	{
		return toDateTimeStr(new Date(),"yyyy-MM-dd HH:mm:ss");
	}

	public static String getNowDateStr()
	{
		return toDateTimeStr(new Date(),"yyyy-MM-dd");
	}

	public static String getAfterOrBeforeMonthDate(int pMonth)
	{
		Date nowDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowDate);
		// A negative pMonth moves backwards; Calendar clamps the day, so one month on from a 31st
		// lands on the last day of a shorter month.
		cal.add(Calendar.MONTH, pMonth);
		return toDateTimeStr(cal.getTime(),"yyyy-MM-dd HH:mm:ss");
	}
	public static boolean checkMoney(String pMoney)
	{
		if(StringUtil.isStringEmpty(pMoney))
			return true;
		
		// Integer part is 0 or up to ten digits without a leading zero, with an optional one- or
		// two-digit fraction: "0.5" and "12.34" pass, while "01", "1." and "1.234" fail.
		String mRex = "^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pMoney).matches();
	}

	public static boolean checkMoneyAllNegative(String pMoney)
	{
		if(StringUtil.isStringEmpty(pMoney))
			return true;

		// Same shape as checkMoney plus an optional leading minus, so "-3.5" passes.
		String mRex = "^(\\-)?(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pMoney).matches();
	}

	public static boolean checkPhoneNum(String pPhone)
	{
		if(StringUtil.isStringEmpty(pPhone))
			return true;
		
		// An optional 3- or 4-digit prefix with an optional hyphen, followed by 7 to 9 digits and
		// nothing else.
		String mRex = "^(\\d{3,4}-?)?\\d{7,9}$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pPhone).matches();
	}
	
	public static boolean checkMobileNum(String pPhone)
	{
		if(StringUtil.isStringEmpty(pPhone))
			return true;
		
		// Exactly eleven digits, the first being 1.
		String mRex = "^(1)\\d{10}$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pPhone).matches();
	}
	
	public static boolean checkEmail(String pMail)
	{
		if(StringUtil.isStringEmpty(pMail))
			return true;
		
		String mRex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pMail).matches();
	}

	// 6到20位：字母、数字及 @ ! # $ % ^ & * . ~ = + _
	public static boolean checkPassword(String pwd)
	{
		if(StringUtil.isStringEmpty(pwd))
			return true;
		
		// matches() tests the whole string, so a single disallowed character anywhere fails it.
		Pattern mp = Pattern.compile("[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~\\=\\+\\_]{6,20}");
		return mp.matcher(pwd).matches();
	}
	
	
	public static boolean checkPostcode(String pPostcode)
	{
		if(StringUtil.isStringEmpty(pPostcode))
			return true;
		
		// Exactly six digits, nothing else.
		String mRex = "\\d{6}";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pPostcode).matches();
	}

	public static boolean checkInt(String pInt)
	{
		if(StringUtil.isStringEmpty(pInt))
			return true;

		// Optional minus, then 0 or a number with no leading zero, then an optional fraction made
		// only of zeros: "3.00" and "-0" pass, "3.10" and "007" fail.
		String mRex = "^(-)?([0]|([1-9][\\d]*))(\\.[0]+)?$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(pInt).matches();
	}

	public static Map<String, Object> revertJsonObjectToMap(JSONObject json)
	{
		// Shallow copy: nested objects and arrays stay as org.json values; a null json gives an
		// empty map, and a JSONException leaves only the keys copied so far.
		Map<String, Object> data = new HashMap<String, Object>();
		if(json != null)
		{
			try
			{
				@SuppressWarnings("unchecked")
				Iterator<String> it = json.keys();
				while(it.hasNext())
				{
					String key = it.next();
					Object value = json.get(key);
					data.put(key, value);
				}
			} catch (JSONException e)
			{
				ThrowableExtension.printStackTrace(e);
			}
		}
		return data;
	}

	public static boolean isBeforeNowDate(String dateStr)
	{
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date date = null;
		try
		{
			date = sdf.parse(dateStr);
		} catch (ParseException e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		// An unparsable string leaves date null, which reads as not before now.
		return date != null && date.before(nowDate);
	}

	public static boolean isPureChinese(String name)
	{
		if(StringUtil.isStringEmpty(name))
			return false;
		
		String mRex = "^[\\u4e00-\\u9fa5]{0,}$";
		Pattern mp = Pattern.compile(mRex);
		return mp.matcher(name).matches();
    }
	
	/**
	 * 判断不含有中文
	 * @param pStr
	 * @return
	 */
	public static boolean notContainsChinese(String pStr)
	{
		if(StringUtil.isStringEmpty(pStr))
			return true;

		// With matches(), the entire string must consist of characters outside that same range;
		// empty input already returned true above.
		String mRex = "[^\\u4e00-\\u9fa5]+";
    	Pattern mp = Pattern.compile(mRex);
    	return mp.matcher(pStr).matches();
    }

}
