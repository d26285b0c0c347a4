package util

import androidx.appcompat.widget.Toolbar
import app.util.ViewUtils

/** Marks the toolbar's title texts as headings for screen readers. */
fun Toolbar.markHeadings() = ViewUtils.markHeadings(this)

@JvmName("markHeadingsOf")
fun markHeadings(toolbar: Toolbar) = ViewUtils.markHeadings(toolbar)
