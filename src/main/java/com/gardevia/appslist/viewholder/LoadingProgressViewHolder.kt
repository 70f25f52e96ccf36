package com.gardevia.appslist.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gardevia.appslist.R
import com.gardevia.appslist.contract.LoadingProgressVHListener

/**
 * ViewHolder for addition in the end of list
 * if it has more items and expose to showing
 * loading progress item and showing error with
 * retry button and also handle the listener of them
 */
class LoadingProgressViewHolder(view: View,
                                private var mListener: LoadingProgressVHListener) : RecyclerView.ViewHolder(view) {
    var mTypeface: Typeface? = null
    var mTextColor: Int = Color.BLACK
    private val mLoadingProgress: View = itemView.findViewById(R.id.loading_progress)
    private val mErrorMessage: TextView = itemView.findViewById(R.id.error_message)
    private val mRetry: View = itemView.findViewById(R.id.retry)

    init {
        // Retry only notifies the listener; this holder does not switch to the loading state
        // itself.
        mRetry.setOnClickListener { mListener.onRetry() }
        mTypeface?.let { mErrorMessage.typeface = it }
        mErrorMessage.setTextColor(mTextColor)
    }

    /**
     * Every visibility is set here, so a reused holder never shows progress and error together.
     */
    fun setLoadingView() {
        itemView.visibility = View.VISIBLE
        mLoadingProgress.visibility = View.VISIBLE
        mErrorMessage.visibility = View.GONE
        mRetry.visibility = View.GONE
    }

    /**
     * Error state shows the message and retry button and hides the progress; itemView is made
     * visible in both states.
     */
    fun setErrorView() {
        // The adapter sets the typeface and colour after creating the holder, so they apply here.
        mTypeface?.let { mErrorMessage.typeface = it }
        mErrorMessage.setTextColor(mTextColor)
        itemView.visibility = View.VISIBLE
        mLoadingProgress.visibility = View.GONE
        mErrorMessage.visibility = View.VISIBLE
        mRetry.visibility = View.VISIBLE
    }
}
