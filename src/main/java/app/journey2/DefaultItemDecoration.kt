package app.journey2

import androidx.recyclerview.widget.RecyclerView

/** The action card list's base decoration: it adds no offsets and draws nothing of its own. */
class DefaultItemDecoration : RecyclerView.ItemDecoration()
