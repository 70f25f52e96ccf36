package com.gardevia.appslist.view

import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gardevia.appslist.R
import com.gardevia.appslist.contract.AppVHListener
import com.gardevia.appslist.contract.LoadingProgressVHListener
import com.gardevia.appslist.model.AppEntity
import com.gardevia.appslist.viewholder.AppsViewHolder
import com.gardevia.appslist.viewholder.LoadingProgressViewHolder

/**
* Adapter for apps recycler view
* @param mItems Array list with apps
* @param mListener Listener for view holders actions
* @param mLoadingListener Listener for loading view holders actions
* @property APP_VIEW Const for app view holder id
* @property LOADING_VIEW Const for loading view holder id
* @property mLoadingViewHolder View holder for loading/error views
* @property mLoading Loading status
* @property mError Error status, until the next load
* @property mTypeface Views typeface
* @property mTextColor Views text color
* @property mViewsBackground Views background
*/
class AppsAdapter(private var mItems: ArrayList<AppEntity>,
                  private val mListener: AppVHListener,
                  private val mLoadingListener: LoadingProgressVHListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Feeds a RecyclerView one row per AppEntity plus one trailing footer row that shows loading
     * progress, an error, or nothing. Positions below the item count get AppsViewHolder, and the
     * position equal to the count gets LoadingProgressViewHolder. The typeface is copied into
     * holders when they are created. Text color reaches app rows when they are bound and the
     * footer when it is created, so both setters affect only holders made or bound afterwards. The
     * footer holder is remembered so setLoading and setError can change it directly as well as
     * through rebinding.
     */
    private val LOADING_VIEW = 1
    private val APP_VIEW = 2

    /**
     * Null until RecyclerView first creates the footer row; before then setLoading and setError
     * only change the flags, which take effect on the next bind.
     */
    private var mLoadingViewHolder: LoadingProgressViewHolder? = null
    private var mLoading = false
    /**
     * Cleared by every setLoading call, so an error shows only until the next load starts or ends.
     */
    private var mError = false
    private var mTypeface: Typeface? = null
    private var mTextColor = Color.BLACK
    var mViewsBackground = android.R.attr.selectableItemBackground

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADING_VIEW -> {
                val loadingView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_loading_item, parent, false)
                val loadingViewHolder = LoadingProgressViewHolder(loadingView, mLoadingListener)
                loadingViewHolder.mTypeface = mTypeface
                loadingViewHolder.mTextColor = mTextColor
                // If RecyclerView creates a new footer holder, this reference moves to the newest
                // one.
                mLoadingViewHolder = loadingViewHolder
                return loadingViewHolder
            }
            else -> {
                val appView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_app_item, parent, false)
                val appViewHolder = AppsViewHolder(appView, mListener)
                appViewHolder.mTypeface = mTypeface
                return appViewHolder
            }
        }
    }

    /**
     * With 3 items, positions 0 to 2 are APP_VIEW and position 3 is LOADING_VIEW.
     */
    override fun getItemViewType(position: Int) =
        if (position == mItems.size) {
            LOADING_VIEW
        } else {
            APP_VIEW
        }

    /**
     * One more than the items, for the footer; with an empty list the only row is the footer.
     */
    override fun getItemCount() = mItems.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AppsViewHolder -> {
                // Skips binding for a position outside the list instead of letting the ArrayList
                // index throw.
                if (mItems.size > position && position >= 0) {
                    holder.mTextColor = mTextColor
                    holder.onBind(mItems[position], mViewsBackground)
                }
            }
            is LoadingProgressViewHolder -> when {
                mLoading -> holder.setLoadingView()
                mError -> holder.setErrorView()
                else -> holder.itemView.visibility = View.GONE
            }
        }
    }

    fun setLoading(loading: Boolean) {
        mLoading = loading
        mError = false
        if (loading) {
            mLoadingViewHolder?.itemView?.visibility = View.VISIBLE
            mLoadingViewHolder?.setLoadingView()
        } else {
            mLoadingViewHolder?.itemView?.visibility = View.GONE
        }
        // A full refresh makes the footer rebind with the new flags even when no footer holder
        // exists yet.
        notifyDataSetChanged()
    }

    /**
     * Unlike setLoading this does not notify the adapter, so a footer not yet on screen picks up
     * the error only when it is next bound.
     */
    fun setError() {
        mError = true
        mLoadingViewHolder?.itemView?.visibility = View.VISIBLE
        mLoadingViewHolder?.setErrorView()
    }

    fun setItems(data: ArrayList<AppEntity>) {
        // Stores the given list itself, so later changes to it show after the next notify.
        mItems = data
        notifyDataSetChanged()
    }

    /**
     * Applied only in onCreateViewHolder, so already created holders keep their old typeface.
     */
    fun setTypeface(typeface: Typeface) {
        mTypeface = typeface
    }

    fun setTextColor(color: Int) {
        mTextColor = color
    }
}
