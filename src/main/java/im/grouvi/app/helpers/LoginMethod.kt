/*
 * Maps the stored text of a sign-in method to its constant.
 */
package im.grouvi.app.helpers

enum class LoginMethod(val rawValue: String) {
    EMAIL("email"),
    PHONE("phone");

    companion object {
        private val map = values().associateBy(LoginMethod::rawValue)
        /**
         * The raw value is trimmed before lookup, so " phone " gives PHONE. Matching is
         * case-sensitive and unknown text gives null.
         */
        fun fromRawValue(rawValue: String) = map[rawValue.trim()]
    }
}
