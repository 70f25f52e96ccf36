package com.gardevia.appslist.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Spaces the items: [horizontal] px left and right of each, [vertical] px between rows. */
class RecyclerItemSpaceDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontal
        outRect.right = horizontal
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = vertical
    }
}
