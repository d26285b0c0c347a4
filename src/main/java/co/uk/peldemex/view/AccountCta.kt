/*
 * A call-to-action row that inflates R.layout.account_cta into itself and forwards icon, badge,
 * title, subtitle and click setters to the inflated children.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.html.HtmlCallback
import uk.co.icectoc.customer.R
import webview.SingleClickListener as OnSingleClickListener

class AccountCta(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.account_cta, this, true)
    }

    /**
     * Each setter looks up its child with findViewById on every call; nothing is cached.
     */
    fun setIcon(icon: Int) = findViewById<IconWithBadge>(R.id.ctaIcon).setIcon(icon)
    fun setBadgeCount(count: Int) = findViewById<IconWithBadge>(R.id.ctaIcon).setBadgeCount(count)

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.ctaTitle).text = title
    }

    fun setSubtitle(subtitle: String) {
        // The subtitle is rendered as HTML, and the HtmlCallback is built around the same subtitle
        // view.
        findViewById<HtmlTextView>(R.id.ctaSubtitle).setHtml(subtitle, HtmlCallback(findViewById<HtmlTextView>(R.id.ctaSubtitle)))
    }

    /**
     * This overloads View.setOnClickListener because the parameter type differs. The listener goes
     * only to the accountCta child and the subtitle, never to this view itself.
     */
    fun setOnClickListener(listener: OnSingleClickListener) {
        findViewById<ConstraintLayout>(R.id.accountCta).setOnClickListener(listener)
        findViewById<HtmlTextView>(R.id.ctaSubtitle).setOnClickListener(listener)
    }
}
