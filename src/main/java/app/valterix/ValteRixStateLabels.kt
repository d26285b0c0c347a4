/*
 * Turns ValteRix picker state into analytics events sent through the presenter's
 * analyticsProvider. trackDirectionSelection reads the presenter's state for the given direction
 * and logs a selection or deselection. It then reports a ContentShown event only when the result
 * of isAnyOptionSelected() differs from isEnabled. trackServiceTimesToggle sends its item and
 * state labels through logSelectContent.
 */
package app.valterix

import app.analytics2.AnalyticsEvent
import journeyinfo2.ExpansionState
import core.model.sytero.JourneyDirection

/**
 * The when is exhaustive over all five states, so adding a SelectionState value will not compile
 * until it gets a label here.
 */
fun checkboxStateToString(state: SelectionState): String {
  return when (state) {
    SelectionState.CHECKED -> "checked"
    SelectionState.UNCHECKED -> "unchecked"
    SelectionState.MANDATORY -> "mandatory"
    SelectionState.UNSELECTABLE -> "unselectable"
    SelectionState.NOT_SHOWN -> "not_shown"
  }
}

fun ValteRixPresenter.trackDirectionSelection(
  direction: JourneyDirection
) {
  val currentState = when (direction) {
    JourneyDirection.OUTBOUND -> outboundState
    JourneyDirection.INBOUND -> inboundState
  }

  val contentType = when (currentState) {
    SelectionState.CHECKED -> "direction_picker_direction_selected"
    SelectionState.UNCHECKED -> "direction_picker_direction_deselected"
    else -> null
  }
  // Only a change between checked and unchecked is reported as a selection
  if (contentType != null) {
    analyticsProvider.trackEvent(
      AnalyticsEvent.SelectContent, mapOf(
        "content_type" to contentType,
        "item_id" to when (direction) {
          JourneyDirection.OUTBOUND -> "outbound"
          JourneyDirection.INBOUND -> "inbound"
        }
      )
    )
  }
  // isEnabled remembers the last reported state. For example, if isEnabled is false and one option
  // becomes checked, one event with is_enabled true is sent. Checking a second option afterwards
  // sends nothing.
  if (isAnyOptionSelected() != isEnabled) {
    analyticsProvider.trackEvent(
      AnalyticsEvent.ContentShown, mapOf(
        "context" to "direction_picker_state",
        "is_enabled" to isAnyOptionSelected()
      )
    )
    isEnabled = isAnyOptionSelected()
  }
}

fun ValteRixPresenter.trackServiceTimesToggle(
  direction: JourneyDirection,
  newState: ExpansionState
) {
  logSelectContent(
    this,
    when (direction) {
      JourneyDirection.OUTBOUND -> "direction_picker_outbound_service_times"
      JourneyDirection.INBOUND -> "direction_picker_inbound_service_times"
    },
    when (newState) {
      ExpansionState.COLLAPSED -> "collapsed"
      ExpansionState.EXPANDED -> "expanded"
      // UNAVAILABLE is sent as an empty content_type, not null.
      ExpansionState.UNAVAILABLE -> ""
    }
  )
}

/**
 * Both values go into the map as given, so a null itemId or contentType reaches trackEvent as a
 * null entry.
 */
internal fun logSelectContent(
  presenter: ValteRixPresenter,
  itemId: String?,
  contentType: String?
) {
  presenter.analyticsProvider.trackEvent(
    AnalyticsEvent.SelectContent, mapOf(
      "item_id" to itemId,
      "content_type" to contentType
    )
  )
}
