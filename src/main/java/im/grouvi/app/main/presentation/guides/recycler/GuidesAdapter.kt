/*
 * Feeds guide posts from GuidesViewModel into a RecyclerView, followed by a loading footer while
 * the view model reports more to load. Item count, view type and binding all read the view model
 * directly, and binding near the end asks it for the next page.
 */
package im.grouvi.app.main.presentation.guides.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.main.presentation.guides.GuidesViewModel
import im.grouvi.app.util.screenHeight

import kotlin.math.roundToInt

class GuidesAdapter(
	private val viewModel: GuidesViewModel,
	private val postHeightPercent: Float = .35f
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val FOOTER = 2
        private const val POST = 1
    }


	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)

		// Each guide cell takes a fixed share of screen height, e.g. 2000 px × 0.35 = 700 px; with
		// no context the height is 0.
		val postHeight = ((parent.context?.screenHeight ?: 0) * postHeightPercent).roundToInt()

		val vh: RecyclerView.ViewHolder
		//attach it with different viewholder
		if (viewType == POST) {
			val v = inflater.inflate(GuideViewHolder.layoutResId, parent, false)
			v.layoutParams.height = postHeight
			vh = GuideViewHolder(v, viewModel)
		} else {
			val v = inflater.inflate(LoadingProgressbarViewHolder.getLayoutResourceId(), parent, false)
			vh = LoadingProgressbarViewHolder(v)
		}
		return vh
	}

    override fun getItemCount(): Int {
        return viewModel.getNumberOfAllItems() + if (viewModel.allLoaded) 0 else 1
    }

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is GuideViewHolder) {
			viewModel.getGuideAtPosition(position)?.let {
				holder.onBind(it)
			}
		}

		// When the fourth to last element is bound, load the next page
		if (position == itemCount - 4) {
			// This checks equality, not a range: with 10 guides plus the footer (count 11), only
			// binding position 7 triggers, and counts below four never trigger.
			loadNext()
		}
	}

	override fun getItemViewType(position: Int): Int {
		return if (position == viewModel.getNumberOfAllItems()) {
			FOOTER
		} else {
			POST
		}
	}

	private fun loadNext() {
		viewModel.loadNext()
	}

	/*
	 * Just notifies that the data has changed.
	 */
	fun sync() {
		// Counts and view types are re-read from the view model only after this full refresh.
		notifyDataSetChanged()
	}
}
