/*
 * Date arithmetic and conversion between Date, epoch milliseconds and fixed-pattern strings.
 * Calculations go through Calendar in the default time zone, formatting through a new
 * SimpleDateFormat per call, and the parse helpers print the error and return null on malformed
 * input. Several methods build on each other: the year, month and day extractors slice the output
 * of parseLongToDateStr, and getPreviousDate relies on parseDateStrToDate.
 */
package com.obbedor.app.core.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    
    public static Date addDay(Date event, int day)    
    {    
       Calendar c = Calendar.getInstance();
       c.setTime(event);
       // Calendar rolls over month and year boundaries, and a negative day count subtracts.
       c.add(Calendar.DATE, day);
      
       return new  Date(c.getTimeInMillis());
    }
    
   public static Date addMonth(Date event, int month)
    {

       Calendar c = Calendar.getInstance();
       c.setTime(event);
       // A day past the end of the target month is clamped to that month's last day.
       c.add(Calendar.MONTH, month);

       return new  Date(c.getTimeInMillis());
    }
  
   
   public static String getTimeStamp()
   {
	   Date d = new  Date();
	   SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd  kk:mm:ss ");
	   f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));  
	   // The result is the current epoch milliseconds as a decimal string, which does not depend
	   // on any time zone.
	   return d.getTime()+""; 
   }
   
   public static int getNowYear()
   {
	   Calendar c=Calendar.getInstance();
	   return c.get(Calendar.YEAR);
   }
   
   public static int getNowDay()
   {
	   Calendar c=Calendar.getInstance();
	   return c.get(Calendar.DATE);
   }
   
   public static int getNowMonth()
   {
	   Calendar c=Calendar.getInstance();
	   // Calendar months are zero-based, so January returns 0 and December 11.
	   return c.get(Calendar.MONTH);
   }

    
    public static String format(Date date){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	return  format.format(date);
    }

    public static String formatDateTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  format.format(date);
    }
    
    public static String parseLongToDateStr(Long datetime)
    {
    	// Formats in the default time zone, so the same instant can give different days on devices
    	// in different zones.
    	return  new SimpleDateFormat("yyyy-MM-dd").format(new Date(datetime)).toString();
    }
    
    public static Date parseDateStrToDate(String dateStr)
    {
    	Date date = null;
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	try
		{
			// Returns null when the text does not begin with a valid yyyy-MM-dd date.
			date = formatter.parse(dateStr);
		} catch (ParseException e)
		{
			ThrowableExtension.printStackTrace(e);
		} 
		
		return date;
    }
    
    public static Date parseTimeStrToDate(String dateStr)
    {
    	Date date = null;
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try
		{
			date = formatter.parse(dateStr);
		} catch (ParseException e)
		{
			ThrowableExtension.printStackTrace(e);
		} 
		
		return date;
    }
    
    public static Long getLongByDateStr(String strDate)
    {
    	Date date = null;
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	try
		{
			date = formatter.parse(strDate);
		} catch (ParseException e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		
		// Null when parsing fails; otherwise midnight of that day in the default time zone, as
		// epoch milliseconds.
		return date == null ? null : date.getTime();
    }
 
    public static Date addSeconds(Date event, int min)
    {

        Calendar c = Calendar.getInstance();
        c.setTime(event);
        // The amount in the parameter named min is applied as seconds.
        c.add(Calendar.SECOND, min);

        return new Date(c.getTimeInMillis());
    }
    
    public static String getLastMonth()
	{
	    Calendar ca = Calendar.getInstance();
	    
	    ca.add(Calendar.MONTH, -1);//月份减一
	    // Stepping back one month and then setting day 1 gives the first day of the previous
	    // month, formatted as yyyy-MM-dd.
	    ca.set(Calendar.DAY_OF_MONTH,1);
	    return format(ca.getTime());
	}
    
    public static String formatDbDateTime(Date date){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// Turns "yyyy-MM-dd HH:mm:ss" into the ISO-8601 style "yyyy-MM-ddTHH:mm:ss", with no zone
    	// suffix.
    	return  format.format(date).replace(" ","T");
    }
    
    public static int daysBetween(Date smdate, Date bdate)
    {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
			// Round-tripping through the day pattern drops the time of day, so 23:00 on one day
			// and 01:00 two days later count as 2 days apart.
			smdate = format.parse(format.format(smdate));
			bdate = format.parse(format.format(bdate));
		} catch (ParseException e)
		{
			ThrowableExtension.printStackTrace(e);
		}
        Calendar cal = Calendar.getInstance();    
        cal.setTime(smdate);    
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(bdate);    
        long time2 = cal.getTimeInMillis();        
        // Whole days by truncating division; the result is negative when bdate precedes smdate,
        // and parseInt throws if it falls outside the int range.
        long between_days= (time2-time1)/(1000*3600*24);  
            
       return Integer.parseInt(String.valueOf(between_days));           
    }
    
    public static String getYearFromLongDate(long pDate)
    {
    	// Relies on the fixed yyyy-MM-dd layout: year at indexes 0-3, month at 5-6, day at 8-9,
    	// each kept as text with leading zeros.
    	return parseLongToDateStr(pDate).substring(0,4);
    }
    
    public static String getMonthFromLongDate(long pDate)
    {
    	return parseLongToDateStr(pDate).substring(5,7);
    }
    
    public static String getDayFromLongDate(long pDate)
    {
    	return parseLongToDateStr(pDate).substring(8,10);
    }
    
    public static String getPreviousDate(String pDate)
    {
    	Date date1 = parseDateStrToDate(pDate);
		Calendar c = Calendar.getInstance();
	    c.setTime(date1);
	    c.add(Calendar.DATE, -1);//减1
	    Date date2 = new Date(c.getTimeInMillis());
		
		return new SimpleDateFormat("yyyy-MM-dd").format(date2);
    }

    public static boolean getDateMonthDiffMoreThanSix(Calendar newDate,Calendar oldDate)
    {
    	boolean flag = true;
    	// Months from newDate to oldDate, counting year changes, e.g. month index 1 of one year to
    	// month index 3 of the next gives 2 + 12 = 14.
    	int monthDiff = oldDate.get(Calendar.MONTH) - newDate.get(Calendar.MONTH) + (oldDate.get(Calendar.YEAR)-newDate.get(Calendar.YEAR))*12;

    	// True when more than six months apart, or exactly six with oldDate's day of month later;
    	// from day 15 to day 20 six months on gives true, to day 10 gives false, and a negative
    	// difference gives false.
    	if(monthDiff<=6)
    	{
    		if(monthDiff == 6)
			{
				if(oldDate.get(Calendar.DAY_OF_MONTH)<=newDate.get(Calendar.DAY_OF_MONTH))
	    			flag = false;
			}
			else{
				flag = false;
			}
    	}
    	
    	return flag;
	}
}
