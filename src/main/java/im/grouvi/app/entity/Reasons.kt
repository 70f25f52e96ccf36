/*
 * Holds two lists of moderation reasons, one for reporting and one for deleting a group, where
 * each entry pairs a machine code with a display title. Both lists are built on first access and
 * hold the same seven codes in the same order. getReportReasonDescription searches only the report
 * list.
 */
package im.grouvi.app.entity

/**
 * The class is sealed, so code and title can be read through the common base type whichever
 * subtype is held.
 */
sealed class Reasons {
    abstract val code: String
    abstract val title: String
    data class ReportReason(override val code: String, override val title: String) : Reasons()
    data class GroupDeleteReason(override val code: String, override val title: String) : Reasons()

    companion object {
        private fun createGroupDeleteReasons() = arrayOf(
                GroupDeleteReason("harassment_private", "ارسال پیام های توهین‌آمیز"),
                GroupDeleteReason("spam", "ارسال هرزنامه"),
                GroupDeleteReason("violence", "ترغیب به خشونت"),
                GroupDeleteReason("adult", "محتوای مستهجن"),
                GroupDeleteReason("copyright", "نقض حقوق مالکیت"),
                GroupDeleteReason("challenging", "چالش برانگیز"),
                GroupDeleteReason("other", "دلیل دیگر")
        )

        /**
         * The array is built by createGroupDeleteReasons on first read, and the same instance is
         * returned after that.
         */
        val groupDeleteReasons: Array<GroupDeleteReason> by lazy { createGroupDeleteReasons() }


        private fun createReportReasons() = arrayOf(
                ReportReason("harassment_private", "ارسال پیام های توهین‌آمیز"),
                ReportReason("spam", "ارسال هرزنامه"),
                ReportReason("violence", "ترغیب به خشونت"),
                ReportReason("adult", "محتوای مستهجن"),
                ReportReason("copyright", "نقض حقوق مالکیت"),
                ReportReason("challenging", "چالش برانگیز"),
                ReportReason("other", "دلیل دیگر")
        )

        val reportReasons: Array<ReportReason> by lazy { createReportReasons() }

        fun getReportReasonDescription(reasonCode: String): String {
            // Searches the codes in order and returns the first match. An unknown code gives an
            // empty string, not null: "spam" yields its title, and "abuse" yields "".
            return reportReasons.firstOrNull { it.code == reasonCode }?.title ?: ""
        }
    }
}
