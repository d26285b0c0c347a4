/*
 * Shows the outcome of a payment: total, date, reference, any voucher or loyalty credit, and how
 * the customer paid. A host fills it through showPaymentSummary, which sets the plain fields and
 * decides which containers are visible. It passes the voucher and credit lines to two private
 * setters and picks the card text and icon from paymentMethod. setPriceBreakDownClickListener lets
 * the host react to taps on the price breakdown.
 */
package co.uk.peldemex.screen.evletra.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.payment_summary_view.view.*
import app.ticket.TicketUtils
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class PaymentSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  private val clickDebouncer = ClickDebouncer()

  init {
    LayoutInflater.from(context).inflate(R.layout.payment_summary_view, this, true)
  }

  /**
   * A null credit hides the line; any other value, including a blank one, is shown through the
   * loyalty_credit_confirmation_voucher_applied format string.
   */
  private fun setLoyaltyCreditInfo(loyaltyCredit: String?) {
    if (loyaltyCredit == null) {
      loyalty_credit_applied_text.setVisibility(View.GONE)
    } else {
      loyalty_credit_applied_text.setVisibility(View.VISIBLE)
      loyalty_credit_applied_text.text = String
        .format(context.getString(R.string.loyalty_credit_confirmation_voucher_applied),
        loyaltyCredit
      )
    }
  }

  /**
   * Follows the same null rule as setLoyaltyCreditInfo, applied to the voucher line.
   */
  private fun setVoucherInfo(voucher: String?) {
    if (voucher == null) {
      voucher_applied_text.setVisibility(View.GONE)
    } else {
      voucher_applied_text.setVisibility(View.VISIBLE)
      voucher_applied_text.text = String.format(context.getString(R.string.ticket_confirmation_voucher_applied), voucher)
    }
  }

  // paymentMethod: 1 Amex, 2 Mastercard, 3 Maestro, 4 Visa, 5 PayPal, 6 voucher, 7 Google Pay
  fun showPaymentSummary(
    totalPrice: String,
    voucher: String?,
    loyaltyCredit: String?,
    date: String,
    cardPan: String?,
    paymentMethod: Int,
    reference: String
  ) {
    total_price.setText(totalPrice)
    payment_date.text = date
    transaction_reference.setText(reference)

    // The wrapper uses a blank check while the two setters below only test for null, so a blank
    // voucher hides the container even though its own line is set visible inside it.
    voucher_and_credit_applied_container.setVisibility(
      if (voucher.isNullOrBlank().not() || loyaltyCredit.isNullOrBlank().not()) {
        View.VISIBLE
      } else {
        View.GONE
      }
    )
    setVoucherInfo(voucher)
    setLoyaltyCreditInfo(loyaltyCredit)

    // For method 6 the whole card block is hidden, and card_number and card_icon keep whatever
    // they showed before.
    if (paymentMethod == 6) {
      non_voucher_payment_container.setVisibility(View.GONE)
    } else {
      non_voucher_payment_container.setVisibility(View.VISIBLE)

      // With a PAN, for example method 4, the text merges TicketUtils.paymentTypeName(4) and the
      // PAN through the format string. Without one, method 7 shows the Google Pay name and every
      // other method shows just the type name.
      card_number.text = cardPan?.let {
        String.format(
          context.getString(R.string.ticket_payment_card_scheme_and_truncated_pan), TicketUtils.paymentTypeName(paymentMethod), cardPan
        )
      } ?: if (paymentMethod == 7) {
        context.getString(R.string.google_pay_payment_method_name)
      } else {
        TicketUtils.paymentTypeName(paymentMethod)
      }

      // Values with no branch here leave card_icon showing whatever drawable it already had.
      when (paymentMethod) {
        1 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.ic_amex))
        }
        2 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.ic_mastercard))
        }
        3 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.ic_maestro))
        }
        4 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.ic_visa))
        }
        5 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.ic_pay_pal_card))
        }
        7 -> {
          card_icon.setImageDrawable(context.getDrawable(R.drawable.google_pay_mark))
        }
      }
    }
  }

  /**
   * Each call replaces the earlier listener, and the callback passes through this view's
   * clickDebouncer before it runs.
   */
  fun setPriceBreakDownClickListener(callBack: () -> Unit) {
    price_breakdown.setOnClickListener(clickDebouncer.debounce(callBack))
  }

}
