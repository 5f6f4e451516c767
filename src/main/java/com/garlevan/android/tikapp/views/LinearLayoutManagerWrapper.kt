package com.garlevan.android.tikapp.views

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager for lists whose rows are rebuilt off the UI thread before the adapter is
 * told: a layout that falls between the two finds fewer rows than it was promised, which it skips
 * (the change notice that follows lays the list out again). No predictive animations, since the
 * old and new rows cannot be matched.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations() = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("LinearLayoutManager", "rows changed during layout", e)
        }
    }
}
