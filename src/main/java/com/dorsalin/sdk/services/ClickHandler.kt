/*
 * Routes one View.OnClickListener to one of two behaviours chosen by mode, keeping its
 * collaborators typed as Any and casting them only when a click arrives. Mode 0 forwards
 * everything to DefaultAppInboxProvider.onActionClicked. Any other mode treats owner as the
 * listener host, action as the event and item as the image button.
 */
package com.dorsalin.sdk.services

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dorsalin.sdk.models.MessageItem
import com.dorsalin.sdk.models.MessageItemAction
import com.dorsalin.sdk.view.AppInboxDetailView

import app.util.i

import vi.ActionEvent
import vi.ActionListenerHost

/**
 * Shared click listener; [mode] 0 handles an app inbox action button,
 * any other value handles a selectable image button inside [container].
 */
class ClickHandler(
    private val owner: Any,
    private val action: Any,
    private val item: Any,
    private val container: ViewGroup,
    private val mode: Int
) : View.OnClickListener {
    companion object {
        const val MODE_APP_INBOX_BUTTON = 0
    }

    override fun onClick(view: View?) {
        // Each cast throws ClassCastException if the constructor arguments do not match the mode;
        // the clicked view is used only in mode 0.
        when (mode) {
            MODE_APP_INBOX_BUTTON ->
                DefaultAppInboxProvider.onActionClicked(
                    owner as DefaultAppInboxProvider,
                    action as MessageItemAction,
                    item as MessageItem,
                    container as AppInboxDetailView,
                    view
                )
            else -> {
                val actionListener = owner as ActionListenerHost
                val selectAction = action as ActionEvent
                val filterButtonView = item as ImageView
                // The listener hears the event before the button is marked selected, and i.f runs
                // last with the container and the now-selected button.
                actionListener.onEventSelected(selectAction)
                filterButtonView.isSelected = true
                i.f(container, filterButtonView)
            }
        }
    }
}
