package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * An ad slot in a list: a banner of the given ad unit, loaded once when the holder is created.
 * Where ads cannot load, the slot stays an empty row.
 */
class AdHolder(itemView: View, adUnitId: String) : RecyclerView.ViewHolder(itemView) {

    init {
        try {
            val adView = AdView(itemView.context).apply {
                adSize = AdSize.MEDIUM_RECTANGLE
                this.adUnitId = adUnitId
            }
            (itemView as? ViewGroup)?.addView(adView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            adView.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
    }
}
