package im.grouvi.app.helpers

import im.grouvi.app.core.Preferences

/**
 * The post typeface chosen in the reading settings ("roboto" or "georgia").
 */
object TypefaceHelper {

    // Read as a property and called as a function; the getters get other JVM names so both exist.
    @get:JvmName("getPostTypefaceRoboto")
    val isPostTypefaceRoboto: Boolean get() = Preferences.postTypeFace == "roboto"

    @get:JvmName("getPostTypefaceGeorgia")
    val isPostTypefaceGeorgia: Boolean get() = Preferences.postTypeFace == "georgia"

    fun isPostTypefaceRoboto(): Boolean = isPostTypefaceRoboto

    fun isPostTypefaceGeorgia(): Boolean = isPostTypefaceGeorgia
}
