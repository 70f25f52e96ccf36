package im.grouvi.app.helpers

import im.grouvi.app.core.subscribeInBackground
import java.util.Locale

object CountryHelper {

    /**
     * Country codes with their names in the current language, sorted by name, for the sign-in
     * country picker.
     */
    @Volatile
    private var countries: List<Pair<String, String>>? = null

    /**
     * Builds the list in the background, once.
     */
    fun preloadCountries() {
        if (countries != null) return
        rx.Observable.fromCallable {
            Locale.getISOCountries().map { it to Locale("", it).displayCountry }.sortedBy { it.second }
        }.subscribeInBackground(onNext = { countries = it })
    }
}
