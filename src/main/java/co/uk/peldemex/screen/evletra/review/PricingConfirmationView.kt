/*
 * Compound view showing the total payable as separate pounds and pennies text, with e-voucher and
 * loyalty credit switches and a tappable alert for disabled loyalty credit. Callers register
 * no-argument listeners and push switch states in; the view holds no state of its own beyond its
 * widgets.
 */
package co.uk.peldemex.screen.evletra.review

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.pricing_confirmation_view.view.*
import uk.co.icectoc.customer.R
import app.util.PriceFormatter

class PricingConfirmationView(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  init {
    LayoutInflater.from(context).inflate(R.layout.pricing_confirmation_view, this, true)
  }

  fun setTotalPayable(totalPayable: Int) {
    payablePounds.text = PriceFormatter.poundsText(totalPayable)
    payablePounds.contentDescription = PriceFormatter.contentDescription(totalPayable, false)
    payablePennies.text = PriceFormatter.penniesText(totalPayable)
  }

  fun setDisabledLoyaltyAlertListener(listener: () -> Unit) =
    applyLoyaltyCreditSwitchAlert.setOnClickListener { listener() }

  fun setEVouchersSwitchListener(listener: () -> Unit) {
    applyEVoucherSwitch.setOnCheckedChangeListener { _, _ -> listener() }
  }

  fun setEVouchersSwitchState(isOn: Boolean) {
    // Setting isChecked fires the listener from setEVouchersSwitchListener when the state actually
    // changes, so pushing state in can call back into the caller.
    applyEVoucherSwitch.isChecked = isOn
  }

  fun setLoyaltyCreditSwitchListener(listener: () -> Unit) {
    applyLoyaltyCreditSwitch.setOnCheckedChangeListener { _, _ -> listener() }
  }

  fun setLoyaltyCreditSwitchState(isOn: Boolean) {
    // As with the e-voucher switch, a real change here fires the listener registered through
    // setLoyaltyCreditSwitchListener.
    applyLoyaltyCreditSwitch.isChecked = isOn
  }

}
