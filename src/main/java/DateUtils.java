/*
 * Static helpers that convert between Calendar values and fixed-width text: parsing a "dd.mm.yyyy"
 * date plus an "hh:mm" time, formatting dates day-first or year-first with dots and times as
 * hours:minutes, comparing two instants to the minute, and naming the weekday. All three
 * formatters zero-pad single-digit fields through trimTwoDigits.
 */
import java.util.Calendar;

class DateUtils {

    Calendar calendar = null;
     
    /*
     * getCurrentYear()
     */
    public static int getCurrentYear()
      {
        // Read in the default time zone and locale.
        Calendar now = Calendar.getInstance();       
        return now.get(Calendar.YEAR);
      }

    /*
     * getDayAbbreviation(...)
     */
    public static String getDayAbbreviation(Calendar cal)
      {
        String tag = "";
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, so a Wednesday (4) yields
        // "MI".
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        
        if(weekDay == 1) tag = "SO";
        if(weekDay == 2) tag = "MO";
        if(weekDay == 3) tag = "DI";
        if(weekDay == 4) tag = "MI";
        if(weekDay == 5) tag = "DO";
        if(weekDay == 6) tag = "FR";
        if(weekDay == 7) tag = "SA";
        
        // A value outside 1..7 falls back to "FEHLER".
        if(tag == "") tag = "FEHLER";
        
        return tag;
        
      }
    
    /*
     * parseDateTime(dd.mm.yyyy, hh:mm)
     */
    public static Calendar parseDateTime(String date, String time)
      {
        int tag = 1;
        int monat = 1;
        int jahr = 1;
        int stunde = 1;
        int minute = 1;
        
       
        // Fields are cut at fixed positions and the separators are never checked, so every part
        // must be zero-padded. A shorter string throws StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        tag = Integer.parseInt(date.substring(0,2));
        monat = Integer.parseInt(date.substring(3, 5));
        jahr = Integer.parseInt(date.substring(6, 10));
        stunde = Integer.parseInt(time.substring(0, 2));
        minute = Integer.parseInt(time.substring(3, 5));

        Calendar dateTime = Calendar.getInstance();
        // The month is made zero-based for Calendar. Seconds are zeroed, but milliseconds keep the
        // value taken from the current time. A lenient Calendar rolls out-of-range fields over, so
        // day 32 moves into the next month.
        dateTime.set(jahr, monat - 1, tag, stunde, minute, 0);

        return dateTime;
      }

    /*
     * isSameMinute(...)
     */
    public static boolean isSameMinute(Calendar timeA, Calendar timeB)
      {
        int tagA = timeA.get(Calendar.DAY_OF_MONTH);
        int monatA = timeA.get(Calendar.MONTH);
        int jahrA = timeA.get(Calendar.YEAR);
        int stundeA = timeA.get(Calendar.HOUR_OF_DAY);
        int minuteA = timeA.get(Calendar.MINUTE);
        
        int tagB = timeB.get(Calendar.DAY_OF_MONTH);
        int monatB = timeB.get(Calendar.MONTH);
        int jahrB = timeB.get(Calendar.YEAR);
        int stundeB = timeB.get(Calendar.HOUR_OF_DAY);
        int minuteB = timeB.get(Calendar.MINUTE);
        
        // Seconds and milliseconds are ignored, and each field is read in its own calendar's time
        // zone.
        return 
          minuteA == minuteB
          && stundeA == stundeB
          && tagA == tagB
          && monatA == monatB
          && jahrA == jahrB;
      }
    
    /*
     * formatDateDmy(...)
     */
    public static String formatDateDmy(Calendar timeStruct)
      {
        String yyyy = timeStruct.get(Calendar.YEAR) + "";
        // MONTH is zero-based, hence the +1; the year is not padded.
        String mm = (timeStruct.get(Calendar.MONTH) + 1) + "";
        String dd = timeStruct.get(Calendar.DAY_OF_MONTH) + "";
        mm = trimTwoDigits(mm);
        dd = trimTwoDigits(dd);
        
        return dd + "." + mm + "." + yyyy;
      }

    /*
     * formatDateYmd(...)
     */
    public static String formatDateYmd(Calendar timeStruct)
      {
        String yyyy = timeStruct.get(Calendar.YEAR) + "";
        String mm = (timeStruct.get(Calendar.MONTH) + 1) + "";
        String dd = timeStruct.get(Calendar.DAY_OF_MONTH) + "";
        mm = trimTwoDigits(mm); 
        dd = trimTwoDigits(dd);
        return yyyy + "." + mm + "." + dd;
      }

    /*
     * formatTime(...)
     */
    public static String formatTime(Calendar timeStruct)
      {
        // HOUR_OF_DAY runs 0..23, so the output is in 24-hour form.
        String hour = timeStruct.get(Calendar.HOUR_OF_DAY) + "";
        String minute = timeStruct.get(Calendar.MINUTE) + "";
        hour = trimTwoDigits(hour);
        minute = trimTwoDigits(minute);
        return hour + ":" + minute;
      }
    

    /*
     * Auffüllen mit führenden Nullen
     */
    private static String trimTwoDigits(String nummer)
      {
           
        // Only a single character is padded, so "7" becomes "07"; longer strings pass through
        // unchanged.
        if(nummer.length() == 1) nummer = '0' + nummer;
        
        return nummer;
        
      }
    

  }
