/*
 * Small helpers used across the library: logging under one fixed tag, Toast and dialog messages,
 * lenient integer parsing, date formatting and parsing, and array joining and chunking. Each
 * log_exception overload reduces its input to an origin and two message strings and ends in the
 * four-argument form. That form writes one Log.i entry closed by a separator line. The date
 * helpers build a new SimpleDateFormat on every call, so no formatter is shared between threads.
 */
package com.sellatia.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Tool {
	/**
	 * Lists each stack frame as "class - method" on its own line, indenting each frame one space
	 * more than the one before, so the first frame is flush left.
	 */
	public static String printStackTrace(Exception ex) {
		String rst = "", sp = "";
		for(StackTraceElement st : ex.getStackTrace()) {
		    rst += sp + st.getClassName() + " - " + st.getMethodName()+"\n";
		    sp += " ";
		}

		return rst;
	}

	public static void echo_log(Object message) {
		Log.i("735", message+"");
	}
	
	/**
	 * Uses the topmost frame as the origin, so ex must carry at least one stack frame; an empty
	 * trace throws ArrayIndexOutOfBoundsException.
	 */
	public static void log_exception(Exception ex) {
		log_exception(
				ex.getStackTrace()[0].getClassName()+"."+ex.getStackTrace()[0].getMethodName(), 
				ex.getMessage(),
				"\n"+printStackTrace(ex)
		);
	}
	
	public static void log_exception(String origin, Exception ex) {
		log_exception(origin, ex.getMessage(), ex.toString());
	}
	
	public static void log_exception(String origin, String error1) {
		log_exception(origin, error1, "");
	}
	
	public static void log_exception(String origin, String error1, String error2) {
		Log.i("735", origin+"\n"+error1+"\n"+error2+"\n==============================");
	}
	
	/**
	 * Keeps signs before the first digit, digits and the first '.', skips whitespace anywhere, and
	 * stops at any other character, then parses what it kept or returns 0. " +42px" gives "+42"
	 * and 42; "1 2" gives 12; "4-2" stops at '-' and gives 4. A kept '.' makes parseInt fail, so
	 * "3.7" gives 0, as do "--5" and "". A null data throws outside the try.
	 */
	public static Integer val(String data) {
		StringBuilder validStr = new StringBuilder();
        boolean ignore = false;
        boolean haveDigit = false;
        char decimalSeparator = '.';
        for(int i = 0, length = data.length(); i < length; i++) {
            char c = data.charAt(i);
            if(c == decimalSeparator && !ignore) {
                ignore = true;
                validStr.append(c);
            } else if((c == '-' || c == '+') && !haveDigit) {
                validStr.append(c);
            } else if(Character.isDigit(c)) {
                haveDigit = true;
                validStr.append(c);
            } else if(!Character.isWhitespace(c)) {
                break;
            }
        }
        Integer ret = 0;
        try {
        	ret = Integer.parseInt(validStr.toString());
        } catch(Exception e) { }
        
        return ret;
	}
	
	public static void msg(Context context, boolean value) {
		msg(context, String.valueOf(value), Toast.LENGTH_LONG);
	}
	
	public static void msg(Context context, double value) {
		msg(context, String.valueOf(value), Toast.LENGTH_LONG);
	}

	public static void msg(Context context, int value) {
		msg(context, String.valueOf(value), Toast.LENGTH_LONG);
	}

	public static void msg(Context context, String text) {
		msg(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * Toast must be shown from a thread with a Looper, normally the UI thread.
	 */
	public static void msg(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Shows a dialog whose single "Close" button only dismisses it; the activity must still be
	 * running for show() to succeed.
	 */
	public static void msg_alert(Activity activity, String title, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * 
	 * @param dates string yyyy-MM-dd'T'HH:mm:ss'Z'
	 * @return Date
	 */
	public static Date convertToDate(String dates) {
	    // Without a "T" the pattern has no separator, so the time must follow the date directly.
	    // A trailing "Z" marks UTC; without it the text is read in the device's default time zone.
	    // Returns null when parsing fails.
	    String formatString = "yyyy-MM-dd";
	    // A null dates throws NullPointerException here, outside the try that only catches
	    // ParseException.
	    if(dates.contains("T"))
	    	formatString += "'T'";
	    formatString += "HH:mm:ss";
	    if(dates.contains("Z"))
	    	formatString += "'Z'";
	    
        DateFormat df = null;
        Date date = null;
	    try {
			df = new SimpleDateFormat(formatString);
			// The quoted 'Z' in the pattern is matched as a literal, not read as a zone, so UTC
			// has to be set on the formatter explicitly.
			if(dates.contains("Z"))
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
		    date = df.parse(dates);
	    } catch (ParseException e) {
			log_exception(e);
		}
	    
		return date;
	}
    
    public static String getStringDate() {
    	return getStringDate("yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Formats the current time in the device's default time zone and locale.
     */
    public static String getStringDate(String formatStr) {
    	Date dt = new Date(System.currentTimeMillis());
    	SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    	return sdf.format(dt);
    }
    
    public static String ConvertDateToString(Date date) {
    	return ConvertDateToString(date, "yyyy-MM-dd HH:mm:ss");
    }
    
    public static String ConvertDateToString(Date date, String formatStr) {
    	SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    	return sdf.format(date);
    }
    
    /**
     * Unlike convertToDate, a parse failure here yields the current time rather than null.
     */
    public static Date ConvertStringToDate(String date) {
    	return ConvertStringToDate(date, "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Parses the string with the given format; returns the current date if parsing fails.
     */
    private static Date ConvertStringToDate(String inputDate, String formatStr) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
	    Date convertedDate = new Date();
	    try {
	        convertedDate = dateFormat.parse(inputDate);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
	    return convertedDate;
	}
    
    /**
     * implode
     * @param inputArray
     * @param glueString
     * @return
     */
    public static String implodeArray(String[] inputArray, String glueString) {

    	/** Output variable */
    	String output = "";
    	// An empty array gives ""; otherwise the glue goes only between elements, e.g.
    	// {"a","b","c"} with ", " gives "a, b, c", and a null element appears as "null".
    	if (inputArray.length > 0) {
	    	StringBuilder sb = new StringBuilder();
	    	sb.append(inputArray[0]);
	    	 
	    	for (int i=1; i<inputArray.length; i++) {
	    		sb.append(glueString);
	    		sb.append(inputArray[i]);
	    	}
	 
	    	output = sb.toString();
    	}
    	
    	return output;
    }
    
    /**
     * Splits input into consecutive chunks of size, rounding the count up: 7 elements with size 3
     * give (7+3-1)/3 = 3 chunks. size must be positive, and each element must be a String or null,
     * since System.arraycopy into a String[] throws ArrayStoreException otherwise.
     */
    public static String[][] array_chunk(Object[] input, int size) {
        String[][] target = new String[(input.length + size - 1) / size][];
        for(int i=0; i<target.length;i++) {
        	
        	// Only the last chunk can be shorter; with 7 elements and size 3, i=2 gives min(7-6,
        	// 3) = 1.
        	int chunkLength = Math.min(input.length - (i*size), size);
        	String[] chunk = new String[chunkLength];
        	System.arraycopy(input, i*size, chunk, 0, chunkLength);
        	target[i] = chunk;
        }

        return target;
    }

}
