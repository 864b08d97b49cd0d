package com.zentetor.common.string;

import com.zentetor.common.logger.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/** 
*
* ProductFlagParseUtil.java
* This is a utility class used to obtain 
* 1. Item quantity limit information
* 2. Export restriction flag 
* 3. Special price information
* from the ProductFlag string of the YFS_ITEM table.
*/
public class ProductFlagParseUtil {
	private static final int EXPORT_RESTRICTION_FLAG_LOC = 26;
	private static final int ITEM_PER_HOUSEHOLD_FLAG_LOC = 27;

	public static final String ITM_REST_PARAM_ISLIMITVALID = "PARAM_ITEM_LIMIT_VALID";
	public static final String ITM_REST_PARAM_ITEM_LIMIT = "PARAM_ITEM_LIMIT";
    public static final String ITM_REST_PARAM_START_DATE = "PARAM_ITEM_LIMIT_START";
    public static final String ITM_REST_PARAM_END_DATE = "PARAM_ITEM_LIMIT_END";

    public static final int DATE_LOGIC_ITEM_LIMIT = 1;
	
    static Log logger = null;

    /**
     * This function takes product_flag string and returns true if special_price string 
     * can be obtained from the product_flag string.
     */
    public static boolean hasProductSpecialPrice (String product_flag, String cardMemberID) {
        // True only when a currently valid special price can be parsed.
        if (getProductSpecialPrice(product_flag, cardMemberID) == null) 
            return false;
        return true;
    }

    /**
      * This function takes product_flag string and returns TRUE if login_price flag is true in 
      * the product_flag string of the YFS_ITEM table.
      */
    public static boolean hasLoginforSpPrice(String product_flag) {
        String[] special_price_dt = null;
        boolean HasLogin = false;

        special_price_dt = getProductSpecialPrice(product_flag, null);
        if (special_price_dt!= null) {
            // Slot 6 is always "Y" or "N" when the array is non-null.
            if (special_price_dt[6].equals("Y"))
                HasLogin = true;
        }

        return HasLogin;
    }

     /**
      * This function takes product_flag string and returns Special Price and duration information 
      * from the product_flag string of the YFS_ITEM table.
      */
     public static String[] getProductSpecialPrice (String product_flag, String cardMemberID) {
        /** Layout of the product_flag string:
            Index 0: Y or y for a special price
            Index 1-10: Special Start Date, MM/DD/YYYY
            Index 11-20: Special End Date, MM/DD/YYYY
            From index 21: Special Price '|' Map Price
            optionally followed by a Y/N login flag, '|' and the Login Price
           */ 
        int len = 0;
        String flag_temp = null, login_Price_temp = null;

        String[] spData = null;
        String temp = null, temp1 = null;
        boolean HasLogin = false, is_valid = false;
        double parsedLoginPrice = 0.0;

        if (product_flag != null) 
            temp = product_flag.trim();

        if (temp != null && !temp.equals(""))

            if (temp.startsWith("Y") || temp.startsWith("y"))

        len = temp.length();

        // len is set only when the trimmed flag is non-empty and starts with Y or y, because the
        // two ifs above govern just that line; otherwise len stays 0, this block is skipped and
        // null is returned. More than 21 characters are needed because the one-character flag and
        // the two 10-character dates fill indexes 0 to 20.
        if( len > 21 && temp.indexOf('|') > -1 && len > temp.indexOf('|')) {

            // With two or more '|', the character just before the last '|' is the login flag. For
            // "YMM/DD/YYYYMM/DD/YYYY19.99|24.99Y|21.99" the flag is Y and the login price is
            // 21.99.
            if(temp.indexOf('|') != temp.lastIndexOf('|')) {
                flag_temp = temp.substring(temp.lastIndexOf('|')-1,temp.lastIndexOf('|'));
                if (flag_temp.equalsIgnoreCase("Y") ) {
                    login_Price_temp = temp.substring(temp.lastIndexOf('|')+1);
                    try{
                        parsedLoginPrice = Double.parseDouble(login_Price_temp);
                    } catch (Exception e) {
                        parsedLoginPrice = 0.0;
                        System.out.println("ProductFlagParseUtil:Exception during parsing login_price:"+e);
                    }
                    // HasLogin is set only when the login price parses to a value above zero; a
                    // parse failure counts as 0.
                    if (parsedLoginPrice > 0.0) HasLogin = true;
                } else if (flag_temp.equalsIgnoreCase("N")) {
                    // Do not display map price: the flag and the login price are cut off
                    temp = temp.substring(0,temp.lastIndexOf('|')-1);
                }
            }
            String startDt = null, endDt = null, flag = null;
            String mapPrice = null;
            String loginPrice = null;
            
            flag = temp.substring(0,1);
            startDt = temp.substring(1,11);
            endDt = temp.substring(11,21);

            String firstpart = null;
            
            temp1 = temp.substring(21);
            
            double sp_price = 0.0, Map = 0.0, Login = 0.0;

            if(temp1.indexOf('|') > -1) {
                if (!HasLogin) {
                    mapPrice = temp1.substring(temp1.indexOf('|')+1,temp1.length());
                    try {
                        Map = Double.parseDouble(mapPrice);
                    } catch (Exception e){
                    Map = 0.0;
                    System.out.println("ProductFlagParseUtil:Exception during parsing mapPrice:"+e);
                    }
                    temp1 = temp1.substring(0,temp1.indexOf('|'));
                    try {
                        sp_price = Double.parseDouble(temp1);
                        firstpart = temp1;
                    } catch (Exception e){
                        sp_price = 0.0;
                        System.out.println("ProductFlagParseUtil:Exception during parsing spPrice:"+e);
                        }
                    loginPrice = null;
                } else {
                    // The map price stops one character before the last '|' so the login flag is
                    // left out. With temp1 "19.99|24.99Y|21.99" this gives special price 19.99,
                    // map price 24.99 and login price 21.99.
                    mapPrice = temp1.substring(temp1.indexOf('|')+1,temp1.lastIndexOf('|')-1);
                    try {
                        Map = Double.parseDouble(mapPrice);
                    } catch (Exception e){
                        Map = 0.0;
                        System.out.println("ProductFlagParseUtil:Exception during parsing mapPrice:"+e);
                        }
                    loginPrice = temp1.substring(temp1.lastIndexOf('|')+1);
                    try {
                        Login = Double.parseDouble(loginPrice);
                    } catch (Exception e){
                    Login = 0.0;
                    System.out.println("ProductFlagParseUtil:Exception during parsing loginPrice:"+e);
                    } 
                    temp1 = temp1.substring(0,temp1.indexOf('|'));
                    try {
                        sp_price = Double.parseDouble(temp1);
                        firstpart = temp1;
                    } catch (Exception e){
                        sp_price = 0.0;
                        System.out.println("ProductFlagParseUtil:Exception during parsing spPrice:"+e);
                    }
                }
            }
            // The result is valid only when both the map price and the special price are above
            // zero and the current time is inside the date range. In every other case spData stays
            // null.
            if(Map > 0.0 && sp_price > 0.0) {
                if( (!startDt.trim().equals("") && startDt != null) &&
                    (!endDt.trim().equals("") && endDt != null) &&
                    ( inStartDateEndDate(startDt, endDt) ) ) 
                    is_valid = true;
            }

            if (is_valid) {
                // Slot layout that callers depend on: 0 special price, 1 map price, 2 login price
                // or "0", 3 start date, 4 end date, 5 first flag character, 6 "Y" or "N" for
                // login. hasLoginforSpPrice reads slot 6.
                spData = new String[7];

                spData[0] = firstpart; // Special Price   
                spData[1] = mapPrice;   // Map Price
                if (Login > 0.0)  spData[2] = loginPrice; // Login Price
                else spData[2] = "0";                       // Do not display
                spData[3] = startDt;    // Start Date
                spData[4] = endDt;   // End Date
                spData[5] = flag;     // Flag
                if (HasLogin) spData[6] = "Y";  // Login requried for Map Price
                else spData[6] = "N"; 
            }
        }

        return spData;
    }
 
    /**
     * Return true if today's date falls between startDate and endDate.
     */
    public static boolean inStartDateEndDate(String startDate, String endDate) {
        SimpleDateFormat currentFormator = null;
        Date sDate = null, eDate = null, currentDate = null;
        Calendar calendar = Calendar.getInstance();
        boolean b;
        currentDate = new Date();
        
        currentFormator = new SimpleDateFormat("MM/dd/yyyy");
        try {
            sDate = currentFormator.parse(startDate);
            calendar.setTime(currentFormator.parse(endDate));
            // A day is added to the end date so the whole end day counts. An end date of day D
            // becomes the midnight that starts day D+1, and the start is compared strictly. A date
            // that fails to parse gives false.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            eDate = calendar.getTime();
            if (sDate.before(currentDate) && eDate.after(currentDate)) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            System.out.println("---- Exception indate:"+e);
            e.printStackTrace();
            b = false;
        }
        return b;
    }
	
	/**
	 * This is a utility function that
	 * takes a string(actually must be a number) as its input and
	 * returns an integer representing a limit on item quantity set.
	 */
	public static int getItemLimit(String productFlagLimitStr){
		int val = 0;
		boolean invalid = false;

		// Any non-digit character, including surrounding spaces, makes the result 0. Empty or null
		// input also gives 0, and a value too large for an int is caught and returns 0.
		if( productFlagLimitStr != null && productFlagLimitStr.trim().equals("") == false ) {
			for(int i=0; i<productFlagLimitStr.length(); i++){
				char c = productFlagLimitStr.charAt(i);
				if( Character.isDigit(c) == false )
					invalid = true;
			}
		}

		if( productFlagLimitStr != null && !productFlagLimitStr.equals("") && invalid == false ){
			try{
				val = Integer.parseInt(productFlagLimitStr);
			} catch(Exception e){
				System.out.println("### Exception in ParseString:getItemLimitPerCustomer():"+e);
				return val;
			}
		}
		
		return val;
	}
	
	/**
	 * This is a utility function that
	 * takes a string representing productFlagStr as its input and
	 * returns a character representing the export_restriction_flag.
	 */
	public static char getExportRestrictionFlag(String productFlagStr){
		char flag = ' ';

		// The flag is read from index 26 of the untrimmed string. Strings of 26 characters or
		// fewer, and null, give a blank ' '.
		if( productFlagStr != null && !productFlagStr.equals("") && productFlagStr.length() > EXPORT_RESTRICTION_FLAG_LOC )  {
			try{
				flag = productFlagStr.charAt(EXPORT_RESTRICTION_FLAG_LOC); 
			}catch(Exception e){
				System.out.println("### Exception in ParseString:getExportRestrictionFlag():"+e);
			}
		}

		return flag;
	}
	
	/**
     * This function takes two date objects( startDate, endDate) and
     * an integer representing a logic(dateLogic) and returns an array of two data elements
     * representing start date and end date.
     * Based on logic, start date, end date and the current date are adjusted.
     */
    public static Date[] checkDates (Date startDate, Date endDate, int dateLogic ) {
        Date[] ret = new Date[2];   // return dates
        // get the current date
        Date currentDate = new Date();
        // use a calendar object to get the midnight of current date
        Calendar cal = new GregorianCalendar();
        cal.set (Calendar.HOUR_OF_DAY, 0);
        cal.set (Calendar.MINUTE, 0);
        cal.set (Calendar.SECOND, 0);
        cal.set (Calendar.MILLISECOND, 0);
        Date trimmedToday = cal.getTime();

        Calendar cal2 = null;
        // Only DATE_LOGIC_ITEM_LIMIT is handled; any other value returns an array of two nulls.
        switch (dateLogic) {
            case DATE_LOGIC_ITEM_LIMIT:
                if(startDate == null) startDate = trimmedToday;
                // A missing end date becomes 23:59:59 of the start day if the start is in the
                // future, or else of today.
                if(endDate == null)	{
                    Date yesterdayOrToday = (startDate.after(currentDate)) ? startDate : trimmedToday;
                    cal2 = new GregorianCalendar();
                    cal2.setTime( yesterdayOrToday );
                    // move to the end of the day
                    cal2.set (Calendar.HOUR_OF_DAY, 23 );
                    cal2.set (Calendar.MINUTE, 59);
                    cal2.set (Calendar.SECOND, 59);
                    cal2.set (Calendar.MILLISECOND, 0);
                    endDate = cal2.getTime ();
                }
                // When the start date is later than the end date, the end is moved to the end of
                // the start day so the range is never reversed.
                if(startDate.after( endDate )) {
                    cal2 = new GregorianCalendar();
                    cal2.setTime( startDate );
                    // move to the end of the day
                    cal2.set (Calendar.HOUR_OF_DAY, 23);
                    cal2.set (Calendar.MINUTE, 59);
                    cal2.set (Calendar.SECOND, 59);
                    cal2.set (Calendar.MILLISECOND, 0);
                    endDate = cal2.getTime ();
                }
                ret[0] = startDate;
                ret[1] = endDate;
                break;
        }
        return ret;
    }
     /**
     * This is a private function that
     * takes three date objects( startDate, endDate and today) as its input and
	 * returns an array of two date objects( startDate, endDate)
	 * Currently this logic can be used only by checkQuantityLimitValidity().
	 */
	private static Date[] checkDates(Date startDate, Date endDate, Date today ) {
		Date[] ret = new Date[2];

        Date currentDate = today;
        Calendar cal = new GregorianCalendar();
        cal.setTime(currentDate);
        cal.set (Calendar.HOUR_OF_DAY, 0);
        cal.set (Calendar.MINUTE, 0);
        cal.set (Calendar.SECOND, 0);
        cal.set (Calendar.MILLISECOND, 0);
        Date trimmedToday = cal.getTime();

		Calendar cal2 = null;

		// checks 
		if(startDate == null) startDate = trimmedToday;
		// A missing end date takes the start day if the start is in the future, or else today. The
		// block below then moves it to 23:59:59 of that day.
		if(endDate == null)	{
			Date yesterdayOrToday = (startDate.after(currentDate)) ? startDate : trimmedToday;
			endDate = yesterdayOrToday;
		}

			// The end date is always moved to 23:59:59 of its own day, whether it was given or
			// defaulted.
			cal2 = new GregorianCalendar();
			cal2.setTime( endDate );
			// move to the end of the day
			cal2.set (Calendar.HOUR_OF_DAY, 23);
			cal2.set (Calendar.MINUTE, 59);
			cal2.set (Calendar.SECOND, 59);
			cal2.set (Calendar.MILLISECOND, 0);
			endDate = cal2.getTime ();

		if(startDate.after( endDate )) {
			cal2 = new GregorianCalendar();
			cal2.setTime( startDate );
			// move to the end of the day
			cal2.set (Calendar.HOUR_OF_DAY, 23);
			cal2.set (Calendar.MINUTE, 59);
			cal2.set (Calendar.SECOND, 59);
			cal2.set (Calendar.MILLISECOND, 0);
			endDate = cal2.getTime ();
		}

		ret[0] = startDate;
		ret[1] = endDate;

		return ret;
	}

	
   /**
     * This is a public interface for checking quantity limit validation date. It takes
	 * 1. productFlag String 
     * 2. start date
     * 3. end date
     * the output is a HashMap with these elements:
     * - boolean : ITM_REST_PARAM_ISLIMITVALID <-- is this limit valid now?
     * - Integer : ITM_REST_PARAM_ITEM_LIMIT	<-- how many are allowed purchased on the day?
     * - Date : ITM_REST_PARAM_START_DATE (only when valid)
     * - Date : ITM_REST_PARAM_END_DATE (only when valid)
     * this function calls another checkQuantityLimitValidity() method in this class.
     */
	public static HashMap checkQuantityLimitValidity(String productFlag, Date startDate, Date endDate){
        return checkQuantityLimitValidity(productFlag, startDate, endDate, new Date());
    }

    public static HashMap checkQuantityLimitValidity(int limit, Date startDate, Date endDate){
        return checkQuantityLimitValidity(limit, startDate, endDate, new Date());
    }

    public static HashMap checkQuantityLimitValidity(String limitStr, Date startDate, Date endDate, Date nowDate){
        // Text that is not all digits gives a limit of 0, so the result is always invalid.
        int limit = getItemLimit(limitStr);
        return checkQuantityLimitValidity(limit, startDate, endDate, nowDate);
    }

    public static HashMap checkQuantityLimitValidity(int limit, Date startDate, Date endDate, Date nowDate){
        HashMap ret = new HashMap();
        // The validity flag and limit keys are always present and default to false and 0. The date
        // keys are added only when the limit is valid.
        ret.put(ITM_REST_PARAM_ISLIMITVALID, new Boolean(false));
        ret.put(ITM_REST_PARAM_ITEM_LIMIT, new Integer(0));

        // A limit of zero or less skips the date check and leaves the limit invalid.
        if( limit > 0 ) {
            Date[] checkedDates = checkDates( startDate, endDate, nowDate );
            // Both comparisons are strict, so a nowDate exactly equal to the start or end is
            // outside the range.
            if( nowDate.after(checkedDates[0]) && nowDate.before(checkedDates[1]) ) {
                ret.put(ITM_REST_PARAM_ISLIMITVALID, new Boolean(true));
                ret.put(ITM_REST_PARAM_ITEM_LIMIT, new Integer(limit));
                ret.put(ITM_REST_PARAM_START_DATE, checkedDates[0] );
                ret.put(ITM_REST_PARAM_END_DATE, checkedDates[1] );
            }
        }

        return ret;
	}
	
	  /**
     * Return true if today's date falls between startDate and endDate.
     */
    public static boolean inStartDateEndDate(Date sDate, Date eDate) {
        // A null start or end always gives false. As in the String version, the end is pushed one
        // day later so the end day is included.
        if(sDate == null || eDate == null) return false;
        boolean b;
        Date currentDate = null;
        Calendar calendar = Calendar.getInstance();

		currentDate = new Date();

        try {
            calendar.setTime(eDate);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            eDate = calendar.getTime();
            if (sDate.before(currentDate) && eDate.after(currentDate)) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }

        return b;
    }

}
