/*
 * Formats a duration in seconds as a clock string, adding an hours field only above one hour.
 */
package im.grouvi.app.main.presentation.util;

public class PeriodUtils {
  public static final int ONE_MIN = 60;
  public static final int ONE_HOUR = 3600;

  public static String durationToStr(int duration){
    // Example: 3725 gives "1:02:05". Exactly 3600 takes the short branch and gives "60:00".
    if(duration > ONE_HOUR) {
      return String.format("%d:%02d:%02d", duration / ONE_HOUR, (duration % ONE_HOUR) / ONE_MIN, (duration % ONE_MIN));
    } else {
      return String.format("%02d:%02d", duration / ONE_MIN, (duration % ONE_MIN));
    }
  }
}
