/*
 * Click listener that maps an int action code to one presenter call; codes 0 to 2 pick specific
 * handlers, and any other value falls back to onCollapse.
 */
package valterix

import android.view.View
import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity

class ValteRixOptionClickListener(
  private val activity: ValteRixActivity,
  private val action: Int
) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (action) {
      BACK_ICON -> activity.presenter.onSelectOutbound()
      SHOW_OPTIONS -> activity.presenter.onLoadSyteRo()
      SELECT_OUTBOUND -> activity.presenter.onInitialize()
      else -> activity.presenter.onCollapse()
    }
  }

  /**
   * The codes are private, so other classes must pass the raw numbers.
   */
  companion object {
    private const val BACK_ICON = 0
    private const val SHOW_OPTIONS = 1
    private const val SELECT_OUTBOUND = 2
  }
}
