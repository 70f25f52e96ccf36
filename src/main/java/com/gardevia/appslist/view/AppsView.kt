/*
 * A RecyclerView subclass that builds its own layout manager, adapter, spacing decoration and
 * presenter in every constructor, reading text color, item background and a scroll flag from XML
 * attributes. It serves as the presenter's view and as the listener for both row holder types.
 * Attaching to a window asks the presenter for apps, excluding this application's package name,
 * and detaching clears the presenter's view reference. Clicks and retries go back to the
 * presenter, which answers through setApps, setLoading and setError, each forwarded to the
 * adapter.
 */
package com.gardevia.appslist.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.gardevia.appslist.R
import com.gardevia.appslist.contract.AppVHListener
import com.gardevia.appslist.contract.AppsContract
import com.gardevia.appslist.contract.LoadingProgressVHListener
import com.gardevia.appslist.data.AppsRepository
import com.gardevia.appslist.data.local.LocalDataSource
import com.gardevia.appslist.data.remote.RemoteDataSource
import com.gardevia.appslist.model.AppEntity
import com.gardevia.appslist.util.IntentUtil

/**
 * MUO apps view
 * @property mIgnoreApps This application id
 * @property mAdapter Adapter for recycler view
 * @property mTextColor Text color for views items
 * @property mViewsBackground Background for views items
 * @property mPresenter Presenter for apps view
 * @property mScrollVertically This scroll vertical or not
 */
class AppsView : RecyclerView, AppsContract.View, AppVHListener, LoadingProgressVHListener {
    /**
     * Set to the host package name only when XML attributes are given; otherwise it keeps its
     * initial value, which is still sent as the exclusion list.
     */
    private var mIgnoreApps: String = ""
    private var mAdapter: AppsAdapter? = null
    private var mTextColor = Color.BLACK
    private var mViewsBackground = android.R.attr.selectableItemBackground
    private var mPresenter: AppsContract.Presenter? = null
    /**
     * Read from XML; the layout manager consults it each time it is asked whether vertical
     * scrolling is allowed.
     */
    private var mScrollVertically: Boolean = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun getDefaultApps() = ArrayList<AppEntity>()

    /**
     * fetchAttributes runs before the adapter is built so the adapter starts with the XML text
     * color and background; the layout manager reads mScrollVertically only when asked, so
     * creating it first is harmless.
     */
    private fun init(attrs: AttributeSet?) {
        //init layout manager
        initLayoutManager()
        // Get params
        fetchAttributes(attrs)
        //init data
        mAdapter = AppsAdapter(getDefaultApps(), this, this)
        mAdapter?.mViewsBackground = mViewsBackground
        mAdapter?.setTextColor(mTextColor)
        adapter = mAdapter
        // dpToPx uses system display density, so 12dp at density 2.0 becomes 24 pixels.
        addItemDecoration(RecyclerItemSpaceDecoration(0, dpToPx(12)))
        mPresenter = AppsPresenter(this, AppsRepository.getInstance(
                LocalDataSource.getInstance(context),
                RemoteDataSource.getInstance(context)))

    }

    /**
     * Falls back to 0 pixels if the system display metrics cannot be read.
     */
    private fun dpToPx(dp: Int) = try {
        (dp * Resources.getSystem().displayMetrics.density).toInt()
    } catch (e: Exception) {
        0
    }

    private fun fetchAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.AppsView, 0, 0)
            try {
                mTextColor = typedArray.getColor(R.styleable.AppsView_av_textColor, Color.BLACK)
                // The default is a theme attribute id, not a resource id, and the adapter receives
                // whichever value results.
                mViewsBackground = typedArray.getResourceId(R.styleable.AppsView_av_appBackground, android.R.attr.selectableItemBackground)
                val packageName = context.applicationInfo.packageName
                mScrollVertically = typedArray.getBoolean(R.styleable.AppsView_av_scrollable, false)
                packageName?.let {
                    mIgnoreApps = it
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * init passes no orientation, so the list is always vertical.
     */
    private fun initLayoutManager(orientation: Int = LinearLayoutManager.VERTICAL) {
        layoutManager = object : LinearLayoutManager(context, orientation, false) {
            override fun canScrollVertically(): Boolean {
                return mScrollVertically
            }
        }
    }

    /**
     * Reports no vertical scrolling in either direction regardless of mScrollVertically, which
     * governs only the layout manager.
     */
    override fun canScrollVertically(direction: Int) = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach asks again; the presenter answers from its cache when it holds items, so
        // reattaching after a success does not reload.
        mPresenter?.onAttach(this, arrayListOf(mIgnoreApps))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter?.onDetach()
    }

    fun setTypeface(typeface: Typeface) {
        mAdapter?.setTypeface(typeface)
    }

    fun resetScroll() {
        scrollToPosition(0)
    }

    fun setTextSize(value: Float) {
        //TODO implement setTextSize
    }

    private fun getApps() {
        mPresenter?.getApps(arrayListOf(mIgnoreApps))
    }

    //Start Interfaces listeners methods
    override fun onClick(position: Int) {
        mPresenter?.onAppClick(position)
    }

    override fun setApps(apps: ArrayList<AppEntity>) {
        // Posted to the view's message queue so the adapter is changed on the UI thread whichever
        // thread calls setApps.
        this.post {
            mAdapter?.setItems(apps)
        }
    }

    override fun openApp(packageName: String) {
        IntentUtil.openApp(context, packageName)
    }

    override fun setLoading(loading: Boolean) {
        mAdapter?.setLoading(loading)
    }

    override fun setError(message: String?) {
        // The message is ignored; only the adapter's error state is set.
        mAdapter?.setError()
    }

    /**
     * Goes through the presenter's getApps, so a retry reloads only while the presenter's cache is
     * empty.
     */
    override fun onRetry() {
        getApps()
    }
    //End Interfaces listeners methods
}
