/*
 * Creates a plain TextView for the given context; HtmlText passes it to AndroidView as the
 * factory.
 */
package app.login.ui

import android.content.Context
import android.widget.TextView

object TextViewFactory : (Context) -> TextView {
    override fun invoke(context: Context) = TextView(context)
}
