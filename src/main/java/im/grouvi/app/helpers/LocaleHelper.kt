package im.grouvi.app.helpers

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

/**
 * The app's language: the one chosen and stored under "language", else the device's.
 */
object LocaleHelper {

    private const val KEY_LANGUAGE = "language"

    /**
     * Gives context in the chosen language; context itself when that is already the language.
     */
    fun onAttach(context: Context): Context {
        val language = getLanguage(context)
        if (language == Locale.getDefault().language) return context

        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    fun getLanguage(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null)
            ?: Locale.getDefault().language
}
