/*
 * Static helpers that convert between date strings, epoch milliseconds and Joda-Time values, and
 * do minute and day arithmetic for booking checks. Most parsing helpers catch ParseException,
 * print it and return null; formatters without a locale use the device default.
 */
package id.quadador.cariparkir.consumer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;

public class TimeHelper {

    /**
     * Subtracts the larger units: 90061 gives 1 day, 25-24=1 hour, 1501-1500=1 minute and 1
     * second, so "01:01:01:01"; 3725 has no day part and gives "01:02:05".
     */
    public static String getFormattedTime(long seconds)
    {
        int day = (int)TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - (day *24);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)*60);
        long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) *60);

        if(day != 0)
            return  StringHelper.getStringBuilderToString(String.format("%02d", day),":",String.format("%02d", hours),":",String.format("%02d", minute),":",String.format("%02d", second));
        else
            return  StringHelper.getStringBuilderToString(String.format("%02d", hours),":",String.format("%02d", minute),":",String.format("%02d", second));
    }

    public static String getDateFormated(String pattern, long time){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return  sdf.format(new Date(time));
    }

    public static String getDateFormated(String pattern,long millis,String language){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, new Locale(language));
        return sdf.format(new Date(millis));

    }

    /**
     * Parses with the English locale and formats with the Indonesian one; null when parsing fails.
     */
    public static String getDateFormatedFromAddInfo(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        // The output shows day, month name and year, for
        // example "05 Maret 2024".
        SimpleDateFormat sdfToIn = new SimpleDateFormat("dd MMMM yyyy",new Locale("ID"));
        String formatedTime = null;
        try {
            formatedTime = sdfToIn.format(sdf.parse(time));
        }catch (ParseException e){
            e.printStackTrace();
        }

        return formatedTime;
    }

    /**
     * The input month name must be spelled as the Indonesian locale writes it, otherwise null is
     * returned.
     */
    public static String getDateFormated(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("ID"));// id
        SimpleDateFormat sdfEn = new SimpleDateFormat("yyyy-MM-dd", new Locale("ID"));

        String formatedTime = null;

        try {
            formatedTime = sdfEn.format(sdf.parse(time));

        }catch (ParseException e){
            e.printStackTrace();
        }

        return formatedTime;
    }

    /**
     * Today's date is formatted with the same default-locale pattern before the time is appended,
     * so the parser reads its own month name back; "9:05" comes out ending in "09:05".
     */
    public static String getDateFormatedFromTimePicker(String time){
        SimpleDateFormat sdfEn = new SimpleDateFormat("d MMMM yyyy, HH:mm");
        // The picked "HH:mm" time is put on today's date, as the booking screen does with its
        // arrival time, and shown in 24-hour form.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy, HH:mm");

        String formatedTime = null;

        try {
            formatedTime = sdf.format(sdfEn.parse(getDateFormated("d MMMM yyyy, ", System.currentTimeMillis()) + time));

        }catch (ParseException e){
            e.printStackTrace();
        }

        return formatedTime;
    }

    public static String getDateFormatedFromBE(String time){
        SimpleDateFormat sdfEn = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("ID"));// id

        String formatedTime = null;

        try {
            formatedTime = sdf.format(sdfEn.parse(time));

        }catch (ParseException e){
            e.printStackTrace();
        }

        return formatedTime;
    }


    /**
     * inputdate parses value in the default locale; format renders the result in the Indonesian
     * locale.
     */
    public static String getDateFormated(String inputdate,String format,String value){
        SimpleDateFormat sdf = new SimpleDateFormat(inputdate);
        SimpleDateFormat sdfEn = new SimpleDateFormat(format, new Locale("ID"));

        String formatedTime = null;
        try {
            formatedTime = sdfEn.format(sdf.parse(value));

        }catch (ParseException e){
            e.printStackTrace();
        }

        return formatedTime;
    }

    public static Date getDateFromString(String value,String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(value);
        }catch (ParseException e){
            e.printStackTrace();
        }

        return date;
    }


    /**
     * An unparsable value makes getDateFromString return null, so the getTime call throws
     * NullPointerException.
     */
    public static Long getDate(String value,String format){
        return getDateFromString(value,format).getTime();
    }

    /**
     * With bookingPriceMinutes 2 the limit is 120 whole minutes from now truncated to the minute:
     * 120 ahead passes, 121 fails, and a past bookingTime gives a negative count and passes.
     */
    public static boolean isValidBooking(long bookingTime,int bookingPriceMinutes) {

        DateTime now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
        long maxBookingMinutes = bookingPriceMinutes*60;
        long minuteVal = Minutes.minutesBetween(now,new DateTime(bookingTime)).getMinutes();
        return maxBookingMinutes >= minuteVal;
    }

    public static Calendar getCalenderAfterAdded(int hourAdded){
        DateTime now = DateTime.now();
        Date date = now.plusHours(hourAdded).toDate();

        Calendar calender = Calendar.getInstance();
        calender.setTime(date);

        return calender;
    }

    /**
     * Only whole days count: 23 hours 59 minutes apart gives 0; end before start gives a negative
     * count.
     */
    public static int getDaysCount(long start,long end){
        Days days = Days.daysBetween(new DateTime(start),new DateTime(end));
        return days.getDays();
    }

    /**
     * Start 10:00:30 and end 10:00:10 the next day give 0 in getDaysCount, but here both become
     * 10:00 and the result is 1.
     */
    public static int getDaysCountWithoutSecondsAndMilliSeconds(long start,long end){

        DateTime now1 = new DateTime(start).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime now2 = new DateTime(end).withSecondOfMinute(0).withMillisOfSecond(0);

        Days days = Days.daysBetween(now1,now2);
        return days.getDays();
    }

    /**
     * Strictly later than now; a time equal to now returns false.
     */
    public static boolean isAfter(long timeMills){
        DateTime now = DateTime.now();
        return new DateTime(timeMills).isAfter(now);
    }

    /**
     * Fields are not zero-padded, so 09:05 comes out as "9:5".
     */
    public static String getCurrentHour(){
        Calendar now = Calendar.getInstance();

        return now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE);
    }

    /**
     * If dateVal does not match this pattern the Calendar keeps the current time, so the result is
     * now plus one day, never null.
     */
    public static Date plusOneDayDate(String dateVal){
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy HH:mm");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(dateVal));
        }catch (ParseException e){
            e.printStackTrace();
        }
        c.add(Calendar.DATE,1);

        return c.getTime();
    }

}
