/*
 * Works out how many ads to insert into a list of items and at which row positions, from fixed
 * candidate positions and ad unit ids. refreshAdsData must run first, and again whenever the item
 * count changes, because the getters and lookup methods only read the trimmed lists it stores.
 */
package im.grouvi.app.providers

class AdsProvider(
        private val adUnitIdsBase: List<String>,
        private val adPositionsBase: List<Int>,
        private val lastAdAtTheBottom: Boolean = false
) {

    var numberOfAds: Int = 0
    private var adPositions: List<Int> = emptyList()
    val firstAdPosition: Int? get() = adPositions.getOrNull(0)
    val secondAdPosition: Int? get() = adPositions.getOrNull(1)

    private var adUnitIds: List<String> = emptyList()
    val firstAdUnitId: String get() = adUnitIds[0]
    val secondAdUnitId: String get() = adUnitIds[1]

    fun refreshAdsData(numberOfItems: Int) {
        val fittingAdPositions = adPositionsBase.filter { numberOfItems >= it }
        numberOfAds = minOf(fittingAdPositions.count(), adUnitIdsBase.count())
        adPositions = adPositionsBase.subList(0, numberOfAds)
        if (lastAdAtTheBottom && numberOfAds > 1) {
            // For example, base positions [3, 10] and 12 items: both fit, so 2 ads sit at [3, 10],
            // and the last moves to 12 + 2 - 1 = 13, the final row of 14.
            adPositions = adPositions.dropLast(1) + (numberOfItems + numberOfAds - 1)
        }
        adUnitIds = adUnitIdsBase.subList(0, numberOfAds)
    }

    fun hasAdAtPosition(position: Int): Boolean {
        return adPositions.contains(position)
    }

    fun getNumberOfAdsBeforePosition(position: Int): Int {
        return adPositions.filter { it < position }.count()
    }

}
