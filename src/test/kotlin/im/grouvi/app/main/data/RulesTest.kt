/*
 * Checks two helpers with directly built inputs and no shared state: AdsProvider, which places ad
 * slots from base positions, an item count and a list of ad unit ids, and DateHelper, which
 * formats dates for the server and parses them back.
 */
package im.grouvi.app.main.data

import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.providers.AdsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class RulesTest {

    @Test
    fun adSlotsFollowTheBasePositionsTheItemCountAndTheUnitIds() {
        val ads = AdsProvider(listOf("a", "b"), listOf(3, 10))
        // With five items the test expects one ad, at position 3, and no slot at 10.
        ads.refreshAdsData(5)
        assertEquals(1, ads.numberOfAds)
        assertTrue(ads.hasAdAtPosition(3))
        assertFalse(ads.hasAdAtPosition(10))

        ads.refreshAdsData(12)
        assertEquals(listOf(3, 10), listOf(ads.firstAdPosition, ads.secondAdPosition))
        // Position 10 has one ad before it, the one at 3.
        assertEquals(1, ads.getNumberOfAdsBeforePosition(10))

        // With lastAdAtTheBottom and 12 items, the second slot is expected at 13 rather than at
        // base 10.
        val bottom = AdsProvider(listOf("a", "b"), listOf(3, 10), lastAdAtTheBottom = true)
        bottom.refreshAdsData(12)
        assertEquals(13, bottom.secondAdPosition)

        // With one unit id there is one ad, even though both base positions fit in 12 items.
        val oneUnit = AdsProvider(listOf("a"), listOf(3, 10))
        oneUnit.refreshAdsData(12)
        assertEquals(1, oneUnit.numberOfAds)
    }

    @Test
    fun serverDatesRoundTripAndBadOnesAreNull() {
        // Calendar months are zero-based, so 4 gives the 05 in the expected text; milliseconds are
        // cleared so the parsed date can equal this one.
        val date = Calendar.getInstance().apply { set(2020, 4, 17, 9, 30, 5); set(Calendar.MILLISECOND, 0) }.time
        val raw = DateHelper.formatDateForServer(date)
        assertEquals("2020-05-17T09:30:05", raw)
        assertEquals(date, DateHelper.parseDate(raw))
        // Unparseable text and a null date both give null.
        assertEquals(null, DateHelper.parseDate("yesterday"))
        assertEquals(null, DateHelper.formatDateForServer(null))
    }
}
