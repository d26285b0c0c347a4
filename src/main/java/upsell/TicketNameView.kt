package upsell

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** One ticket name in the upsell confirmation's list. */
class TicketNameView(context: Context) : AppCompatTextView(context)
