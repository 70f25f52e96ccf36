package im.grouvi.app.helpers

import android.text.format.DateUtils
import im.grouvi.app.App
import im.grouvi.app.main.presentation.util.PeriodUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {

    /**
     * Server dates carry no zone, like the Gson in CoreApiClient that gets only this pattern, so
     * both read them in the device's zone.
     */
    private const val SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

    // SimpleDateFormat is not thread-safe, so every call gets its own.
    fun getServerDateFormat() = SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US)

    fun formatDateForServer(date: Date?): String? = date?.let { getServerDateFormat().format(it) }

    /**
     * Null or unparsable text gives null. Text after the pattern (a zone, fractions) is ignored.
     */
    fun parseDate(raw: String?): Date? = try {
        raw?.let { getServerDateFormat().parse(it) }
    } catch (e: ParseException) {
        null
    }

    /**
     * "5 minutes ago", "in 2 days"; a null date gives "".
     */
    fun getRelativeDate(date: Date?): String = date?.let {
        DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    } ?: ""

    /**
     * The time left until date, such as the end of a ban.
     */
    fun getPeriod(date: Date): String = getRelativeDate(date)

    fun getFormattedDateForLastSeen(date: Date): String = DateUtils.getRelativeDateTimeString(
        App.context, date.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
    ).toString()

    fun getFormattedDateTime(date: Date?): String = date?.let {
        DateUtils.formatDateTime(App.context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
    } ?: ""

    /**
     * Seconds as "mm:ss", or "h:mm:ss" above an hour.
     */
    fun getDurationString(duration: Int): String = PeriodUtils.durationToStr(duration)
}
