/*
 * One-argument function object that handles a failed service-times result for one journey
 * direction. It logs a select-content event with a direction-specific key and the value
 * "hidden_due_to_error", then calls a view method chosen by the direction.
 */
package app.valterix

import app.booking.ui.Result
import core.model.sytero.JourneyDirection
import kotlin.jvm.internal.Lambda

internal class DirectionServiceTimesHandler(
  private val presenter: ValteRixPresenter,
  private val direction: JourneyDirection
) : Lambda<Unit>(1), Function1<Result.Failure<*>, Unit> {
  override fun invoke(failure: Result.Failure<*>) {
    val string =
      when (direction) {
        JourneyDirection.OUTBOUND -> "direction_picker_outbound_service_times"
        JourneyDirection.INBOUND -> "direction_picker_inbound_service_times"
      }
    logSelectContent(
      presenter,
      string,
      "hidden_due_to_error"
    )
    when (direction) {
      JourneyDirection.OUTBOUND ->
        presenter.view.showCoJ()
      JourneyDirection.INBOUND ->
        presenter.view.showLoadingIndicator()
      else -> Unit
    }
  }
}
