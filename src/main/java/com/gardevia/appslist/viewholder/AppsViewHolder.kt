package com.gardevia.appslist.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardevia.appslist.R
import com.gardevia.appslist.contract.AppVHListener
import com.gardevia.appslist.model.AppEntity
import com.squareup.picasso.Picasso

/**
 * ViewHolder for each item of the list
 * Expose the ViewHolder's listener for
 * item click and bind data into component
 */
class AppsViewHolder(view: View, private var mListener: AppVHListener) : RecyclerView.ViewHolder(view) {
    var mTypeface: Typeface? = null
    var mTextColor: Int = Color.BLACK

    private val mAppName: TextView = itemView.findViewById(R.id.app_name)
    private val mAppImage: ImageView = itemView.findViewById(R.id.app_image)

    init {
        // The position is read at click time, so it stays current after moves; it may be
        // NO_POSITION (-1) once the item is removed.
        itemView.setOnClickListener { mListener.onClick(adapterPosition) }
    }

    fun onBind(data: AppEntity, bg: Int) {
        // bg may be a theme attribute (the default selectableItemBackground): use what it names
        val value = android.util.TypedValue()
        itemView.setBackgroundResource(if (itemView.context.theme.resolveAttribute(bg, value, true)) value.resourceId else bg)

        mAppName.text = data.title
        // A null typeface keeps the view's current one, while the colour is reset on every bind.
        mTypeface?.let { mAppName.typeface = it }
        mAppName.setTextColor(mTextColor)

        // A failed load keeps showing the loading drawable.
        Picasso.with(itemView.context)
                .load(data.image)
                .placeholder(R.drawable.loading_bg)
                .error(R.drawable.loading_bg)
                .into(mAppImage)
    }

}
