/*
 * Feeds a RecyclerView with the search-result posts held by PostSearchViewModel, followed by at
 * most one footer row. The footer shows footerText when it is set, or else a progress row while
 * more pages remain. Binding either of the last two rows asks the view model to load more. A tap
 * on a post row is passed to the view model's openPost with that row's position.
 */
package im.grouvi.app.main.presentation.category.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.SearchInfoViewHolder
import im.grouvi.app.main.presentation.category.PostSearchViewModel

class PostSearchAdapter(private val viewModel: PostSearchViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var typePost = 0
    private val typeInfo = 1
    private val typeProgress = 2

    /**
     * The footer row is added unless every page is loaded and there is no footer text. For
     * example, 10 posts with allLoaded false gives 11 rows, but allLoaded true with no text gives
     * 10.
     */
    override fun getItemCount() = viewModel.posts.size + if (viewModel.allLoaded && viewModel.footerText == null) 0 else 1

    /**
     * Positions past the posts can only be the footer. Footer text takes precedence over the
     * spinner, so an info row shows even while more pages are pending.
     */
    override fun getItemViewType(position: Int) = when {
        position < viewModel.posts.size -> typePost
        viewModel.footerText != null -> typeInfo
        else -> typeProgress
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            typePost -> {
                val view = inflater.inflate(PostSearchViewHolder.layoutResourceId, parent, false)
                // The callback receives the holder's adapter position, which is handed to openPost
                // unchanged.
                PostSearchViewHolder(view) {
                    viewModel.openPost(it)
                }
            }
            typeInfo -> {
                val view = inflater.inflate(SearchInfoViewHolder.layoutResourceId, parent, false)
                SearchInfoViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(LoadingProgressbarViewHolder.getLayoutResourceId(), parent, false)
                LoadingProgressbarViewHolder(view)
            }
        }
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PostSearchViewHolder) {
            val post = viewModel.posts[position]
            viewHolder.bind(post, viewModel.query)

        } else if (viewHolder is SearchInfoViewHolder) {
            // An info holder is created only when footerText was non-null at getItemViewType, and
            // the safe call leaves the row unbound if it is null now.
            viewModel.footerText?.let {
                viewHolder.bind(it)
            }
        }

        // Request the next page when the last items become visible
        if (position >= itemCount - 2) {
            // With 10 posts plus a footer, itemCount is 11, so binding position 9 or 10 fires
            // this. It runs for any view type, the footer included.
            viewModel.loadMore()
        }
    }
}
