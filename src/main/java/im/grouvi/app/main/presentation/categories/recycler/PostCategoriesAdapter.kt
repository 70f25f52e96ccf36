/*
 * Shows a paged list of post categories in a RecyclerView, with a trailing progress row while more
 * pages remain. The adapter keeps its own snapshot of the categories, the all-loaded flag and edit
 * mode, copied from its Listener by syncAll. The host calls syncAll after its data changes and
 * syncItem after one category changes in place. Binding a row near the end asks the listener for
 * the next page, and tapping a row either toggles the category or opens it, depending on edit
 * mode.
 */
package im.grouvi.app.main.presentation.categories.recycler

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.entity.PostCategory

class PostCategoriesAdapter(
        private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows read this snapshot, not the listener, so listener changes show up only after syncAll.
     */
    private var _categories: List<PostCategory> = listOf()

    private var isAllLoaded = false
    /**
     * Each holder reads this when tapped, so a change affects the next click even without
     * rebinding.
     */
    internal var isEditMode = false

    interface Listener {
        fun getCategories(): List<PostCategory>
        fun isAllLoaded(): Boolean
        fun isEditMode(): Boolean
        fun onBottomReached()
        fun onToggleStatus(category: PostCategory)
        fun onCategoryClick(category: PostCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        when (viewType) {
            CATEGORY_TYPE -> {
                val itemView = inflater.inflate(R.layout.item_post_category, parent, false)
                holder = PostCategoryViewHolder(itemView)
            }

            else -> {
                val itemView = inflater.inflate(LoadingProgressbarViewHolder
                        .getLayoutResourceId(), parent, false)
                holder = LoadingProgressbarViewHolder(itemView)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingProgressbarViewHolder) {
            holder.bind(true)
        } else if (holder is PostCategoryViewHolder) {
            holder.bind(
                    _categories[position],
                    { listener.onCategoryClick(it) },
                    { listener.onToggleStatus(it) }
            )

            // Fires on every bind within the last five items. With 20 categories plus the progress
            // row (21 items), positions 16 to 19 each trigger it, so one page can cause several
            // calls.
            if (position >= itemCount - 5) {
                listener.onBottomReached()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The position just past the last category is the progress row, which exists only while
        // getItemCount adds it.
        return if (position == _categories.size) LOADING_TYPE else CATEGORY_TYPE
    }

    override fun getItemCount(): Int {
        // For example, 10 categories not yet all loaded gives 11 items; once all are loaded it
        // gives exactly 10.
        return _categories.size + if (!isAllLoaded) 1 else 0
    }

    fun syncAll() {
        _categories = listener.getCategories()
        isAllLoaded = listener.isAllLoaded()
        isEditMode = listener.isEditMode()

        notifyDataSetChanged()
    }

    fun syncItem(category: PostCategory) {
        // The match relies on PostCategory equality; a category not in the current snapshot causes
        // no update.
        val index = _categories.indexOf(category)

        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    inner class PostCategoryViewHolder(
            view: View
    ) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.item_category_title)
        private val categoryWrapper = view.findViewById<View>(R.id.item_category_selectable)
        private val categoryPreview = view.findViewById<ImageView>(R.id.item_category_preview)

        fun bind(
                category: PostCategory,
                onClick: ((category: PostCategory) -> Unit)? = null,
                onToggle: ((category: PostCategory) -> Unit)? = null
        ) {
            title.text = category.name

            // Inactive categories get white text at 0x66 of 0xff alpha, about 40% opacity; active
            // ones are fully opaque.
            val alpha = if (category.active) 0xff else 0x66
            title.setTextColor(Color.argb(alpha, 0xff, 0xff, 0xff))

            categoryWrapper.setOnClickListener {
                if (isEditMode) {
                    onToggle?.invoke(category)
                } else {
                    onClick?.invoke(category)
                }
            }

            val categoryIcon = CategoryIconHelper.getCategoryIcon(category)

            if (categoryIcon >= 0) {
                categoryPreview.setImageResource(categoryIcon)
            }
        }
    }

    companion object {
        private const val CATEGORY_TYPE = 0
        private const val LOADING_TYPE = 1
    }
}
