/*
 * Turns a list of e-tickets into RecyclerView cards, each with a header section, a details section
 * and a barcode section. onCreateViewHolder inflates one item layout, and onBindViewHolder fills
 * it for one ticket. A bind first clears whatever a reused holder still shows, then sets the
 * header text, picks a body title by the ticket's format and reservation type, and adds one detail
 * row for each non-null body field. It then draws an Aztec barcode image and gives each section a
 * white shape that depends on the API level. The holder's description string is built up during
 * the bind, and part of it becomes the details card's accessibility text.
 */
package ticket.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.RoundedCornerTreatment
import app.accessibility.StyledTypefaceSpan
import app.booking.Logger
import app.booking.ui.ReservationKind
import app.dialogs.ClickHandler
import app.tickets.ETicket
import co.uk.peldemex.screen.sytano.SytaNoActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment as RoundedCorner
import com.google.android.material.shape.ShapeAppearanceModel
import tasks.loadFont
import ticket.ui.SytaNoAdapter.ETicketViewHolder.Companion.buildHighlightedText
import ticket.ui.SytaNoAdapter.ETicketViewHolder.Companion.toBitmap
import uk.co.icectoc.customer.R

/**
 * Adapter for binding e-ticket data to recycler view items.
 */
class SytaNoAdapter(
    var tickets: ArrayList<ETicket>,
    private val activity:SytaNoActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count follows the public tickets list directly, so the adapter does not notice on its
     * own when that list is replaced or changed.
     */
    override fun getItemCount() = tickets.size

    /**
     * The adapter has only one view type, so every position gets an ETicketViewHolder. Inflating
     * with attachToRoot false leaves it to RecyclerView to attach the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ETicketViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sytano, parent, false)
        )

    /**
     * Steps run in a fixed order: reset reused state, header, body title and description, detail
     * rows, barcode, section shapes, then item width.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast is unchecked; it holds because onCreateViewHolder only ever creates
        // ETicketViewHolder.
        holder as ETicketViewHolder

        val eTicket = tickets[position]
        val utn = eTicket.utn
        val activity = activity

        //need to clear body, otherwise fields keep getting added on re-draw
        holder.itemView.findViewById<LinearLayout>(R.id.eTicketBodyFields).removeAllViews()
        // The title step and addDetailRow both append to description with +=, so without this
        // reset a reused holder would carry text from the ticket it showed before.
        holder.description = ""
        // A reused holder may still show a supplement's or standalone reservation's green sections
        // and black icon tint, so both are cleared before this ticket is bound.
        holder.itemView.findViewById<ConstraintLayout>(R.id.ticketHeaderSectionLayout).background = null
        holder.itemView.findViewById<ConstraintLayout>(R.id.ticketDetailsSectionLayout).background = null
        holder.itemView.findViewById<ConstraintLayout>(R.id.ticketBarcodeSectionLayout).background = null
        holder.itemView.findViewById<ImageView>(R.id.providerIcon).clearColorFilter()

        // Only format 3 sets the header title typeface here, loading the font through loadFont
        // with the item view's context.
        when (eTicket.format) {
            3 -> holder.itemView.findViewById<TextView>(R.id.eTicketHeaderTitle).typeface =
                loadFont(R.font.gotham_book, holder.itemView.context)
        }

        // The header title is used both as the visible text and as the header card's content
        // description.
        holder.itemView.findViewById<TextView>(R.id.eTicketHeaderTitle).text = eTicket.headerTitle
        holder.itemView.findViewById<CardView>(R.id.ticketHeaderSection)
            .contentDescription = eTicket.headerTitle

        // A present subtitle is shown with its own content description. A null subtitle hides the
        // view with GONE so it takes no space, which also hides a subtitle left from an earlier
        // bind.
        eTicket.headerSubtitle?.let {
            holder.itemView.findViewById<TextView>(R.id.eTicketHeaderSubtitle).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.eTicketHeaderSubtitle).text = it.title
            holder.itemView.findViewById<TextView>(R.id.eTicketHeaderSubtitle).contentDescription =
                it.contentDescription
        } ?: run {
            holder.itemView.findViewById<TextView>(R.id.eTicketHeaderSubtitle).apply {
                visibility = View.GONE
            }
        }

        // The body title is chosen by format: 3 and 4 have their own branches, and every other
        // format is split by standaloneReservationType.
        val ticketBodyTitle = eTicket.bodyTitle
        when (eTicket.format) {
            //Supplement
            3 -> {
                val context = holder.itemView.context as SytaNoActivity
                // The title is a fixed prefix in the regular font followed by the travel reference
                // in bold. The prefix is 30 characters long, so for a reference "AB12" the regular
                // span runs from 0 to 29 and the bold span from 30 to 34. With no travel reference
                // the title is set to empty text.
                holder.itemView.findViewById<TextView>(R.id.eTicketBodyTitle).text =
                    ticketBodyTitle.travelReference?.let {
                        val regularFont =
                            loadFont(
                                R.font.gotham_book,
                                context.applicationContext
                            )

                        val boldFont =
                            loadFont(
                                R.font.gotham_bold,
                                context.applicationContext
                            )

                        val regularText = "VALID ONLY WITH TRAVEL TICKET "
                        val boldText = it

                        SpannableString(regularText + boldText).apply {
                            setSpan(
                                StyledTypefaceSpan(regularFont!!),
                                0,
                                regularText.length - 1,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                StyledTypefaceSpan(boldFont!!),
                                regularText.length,
                                regularText.length + boldText.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } ?: SpannableString("")
                // The description reads the travel reference directly, not the span text built
                // above.
                holder.description += "Supplement ticket, only valid with travel ticket ${ticketBodyTitle.travelReference}"
                // All three sections turn green for a supplement; the null backgrounds set at the
                // start of each bind remove this again when the holder is reused.
                holder.itemView.findViewById<ConstraintLayout>(R.id.ticketHeaderSectionLayout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.standaloneResGreen
                        )
                    )
                holder.itemView.findViewById<ConstraintLayout>(R.id.ticketDetailsSectionLayout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.standaloneResGreen
                        )
                    )
                holder.itemView.findViewById<ConstraintLayout>(R.id.ticketBarcodeSectionLayout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.standaloneResGreen
                        )
                    )
            }

            //PlusBus
            4 -> {
                // A PlusBus ticket shows its own icon, and its title is just the fare destination,
                // which is also used in the description.
                holder.itemView.findViewById<ImageView>(R.id.providerIcon)
                    .setImageResource(R.drawable.ic_plusbus)
                holder.itemView.findViewById<TextView>(R.id.eTicketBodyTitle).text =
                    ticketBodyTitle.fareDestinationLocation
                holder.description += "PlusBus ticket for ${ticketBodyTitle.fareDestinationLocation}"
            }

            else -> {
                // A standalone reservation shows the bike icon for BIKE_RESERVATION and the seat
                // icon for every other kind. Both icons get a black tint, which the
                // clearColorFilter call at the start of each bind undoes on reuse.
                eTicket.standaloneReservationType?.let { reservationType ->
                    with(holder.itemView) {
                        if (reservationType == ReservationKind.BIKE_RESERVATION) {
                            findViewById<ImageView>(R.id.providerIcon).apply {
                                setImageResource(
                                    R.drawable.ic_bike_res
                                )
                            }
                        } else {
                            findViewById<ImageView>(R.id.providerIcon).apply {
                                setImageResource(
                                    R.drawable.ic_seat
                                )
                            }
                        }
                        findViewById<ImageView>(R.id.providerIcon).apply {
                            this.setColorFilter(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.black
                                )
                            )
                        }
                        // The highlighted title, the green sections and the description are set
                        // only when origin, connector and destination are all non-null. If any of
                        // them is null, none of these are set in this branch.
                        if (ticketBodyTitle.originStation != null && ticketBodyTitle.connector != null &&
                            ticketBodyTitle.destinationStation != null
                        ) {
                            findViewById<TextView>(R.id.eTicketBodyTitle).apply {
                                text = buildHighlightedText(
                                    ticketBodyTitle.originStation,
                                    ticketBodyTitle.connector,
                                    ticketBodyTitle.destinationStation,
                                    activity
                                )
                            }
                            // Unlike the plain rail branch below, a standalone reservation gets
                            // the same green sections as a supplement.
                            findViewById<ConstraintLayout>(R.id.ticketHeaderSectionLayout)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.standaloneResGreen
                                    )
                                )
                            findViewById<ConstraintLayout>(R.id.ticketDetailsSectionLayout)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.standaloneResGreen
                                    )
                                )
                            findViewById<ConstraintLayout>(R.id.ticketBarcodeSectionLayout)
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.standaloneResGreen
                                    )
                                )
                            holder.description += "Departing from ${ticketBodyTitle.originStation} "
                            holder.description += "arriving at ${ticketBodyTitle.destinationStation}"
                        }
                    }
                } ?: run {
                    // When there is no reservation type, the rail icon is shown untinted and the
                    // sections keep the null backgrounds set at the start of the bind.
                    with(holder.itemView) {
                        findViewById<ImageView>(R.id.providerIcon).apply {
                            setImageResource(
                                R.drawable.ic_national_rail
                            )
                        }
                        // The same all-non-null check guards the highlighted title and the
                        // description here, but the sections are not coloured.
                        if (ticketBodyTitle.originStation != null && ticketBodyTitle.connector != null &&
                            ticketBodyTitle.destinationStation != null
                        ) {
                            findViewById<TextView>(R.id.eTicketBodyTitle).apply {
                                text = buildHighlightedText(
                                    ticketBodyTitle.originStation,
                                    ticketBodyTitle.connector,
                                    ticketBodyTitle.destinationStation,
                                    activity
                                )
                            }
                            holder.description += "Departing from ${ticketBodyTitle.originStation} "
                            holder.description += "arriving at ${ticketBodyTitle.destinationStation}"
                        }
                    }
                }
            }
        }
        // This takes the description as built by the title step; detail rows added below append to
        // the string only after this assignment.
        holder.itemView.findViewById<CardView>(R.id.ticketDetailsSection)
            .contentDescription = holder.description

        // Each non-null body field becomes one row, in the order of these calls. Both the
        // non-advance and the advance ticket type or route get a row if both are set. Rows go into
        // the container that was emptied at the start of the bind.
        val ticketBody = eTicket.bodyFields
        ticketBody.nonAdvanceTicketType?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.ticket_type))
        }
        ticketBody.supplementType?.let {
            holder.addDetailRow(
                activity,
                it,
                activity.resources.getString(R.string.supplement_type)
            )
        }
        ticketBody.nonAdvanceRoute?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.route))
        }
        ticketBody.validFrom?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.valid_from))
        }
        ticketBody.validUntil?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.valid_until))
        }
        ticketBody.expires?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.expires))
        }
        ticketBody.validOn?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.valid_on))
        }
        ticketBody.departureTime?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.depart))
        }
        ticketBody.coachAndSeat?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.seat))
        }
        ticketBody.advanceTicketType?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.ticket_type))
        }
        ticketBody.advanceRoute?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.route))
        }
        ticketBody.direction?.let {
            holder.addDetailRow(activity, it, activity.resources.getString(R.string.direction))
        }

        // The barcode string is encoded as Aztec at a requested 240 by 240, with an error
        // correction hint passed to the writer.
        val barcode = eTicket.barcode
        try {
            val bitMatrix = MultiFormatWriter().encode(
                barcode, BarcodeFormat.AZTEC, 240, 240, mapOf(EncodeHintType.ERROR_CORRECTION to 23)
            )
            // The bitmap takes its size from the matrix the writer returns. The same bitmap is
            // passed, together with the UTN, to the click handler on the barcode image.
            val bitmap = bitMatrix.toBitmap()
            holder.itemView.findViewById<ImageView>(R.id.imageBarcode).setImageBitmap(bitmap)
            holder.itemView.findViewById<ImageView>(R.id.imageBarcode)
                .setOnClickListener(ClickHandler(activity, bitmap, utn, 1))
        } catch (e: WriterException) {
            // An encoding failure is only logged. The image and its click listener are then not
            // set by this bind, and the UTN below is still shown.
            Logger("SytaNoAdapter").logException(e)
        }
        // The UTN appears as text under the barcode and is read out as the barcode card's
        // description.
        holder.itemView.findViewById<TextView>(R.id.textUtn).text = utn
        holder.itemView.findViewById<CardView>(R.id.ticketBarcodeSection)
            .contentDescription = "Barcode number $utn"

        //below API 29 the card corners come from corner families, otherwise the custom rounded treatment is used
        if (Build.VERSION.SDK_INT < 29) {
            // The 16f is the absolute corner size passed to ShapeAppearanceModel. The header gets
            // rounded top corners and cut bottom corners, the details section has cut corners on
            // all four sides, and the barcode section gets cut top corners and rounded bottom
            // corners. Each section is filled white.
            val roundRadius = 16f
            val headerSection = holder.itemView.findViewById<CardView>(R.id.ticketHeaderSection)
            val headerShape = ShapeAppearanceModel()
            val headerBuilder = headerShape.toBuilder()
            headerBuilder.setTopRightCorner(RoundedCorner())
            headerBuilder.setTopRightCornerSize(roundRadius)
            headerBuilder.setTopLeftCorner(RoundedCorner())
            headerBuilder.setTopLeftCornerSize(roundRadius)
            headerBuilder.setBottomLeftCorner(CutCornerTreatment())
            headerBuilder.setBottomLeftCornerSize(roundRadius)
            headerBuilder.setBottomRightCorner(CutCornerTreatment())
            headerBuilder.setBottomRightCornerSize(roundRadius)
            val headerShapeModel = headerBuilder.build()
            val headerDrawable = MaterialShapeDrawable(headerShapeModel)
            headerDrawable.setTint(ContextCompat.getColor(activity, R.color.white))
            headerDrawable.setPaintStyle(Paint.Style.FILL)
            headerSection.background = headerDrawable

            val detailsSection = holder.itemView.findViewById<CardView>(R.id.ticketDetailsSection)
            val detailsShape = ShapeAppearanceModel()
            val detailsBuilder = detailsShape.toBuilder()
            // A single CutCornerTreatment instance is shared by all four details corners, each of
            // which is then given the same size.
            val cornerTreatment = CutCornerTreatment()
            detailsBuilder.setTopLeftCorner(cornerTreatment)
            detailsBuilder.setTopRightCorner(cornerTreatment)
            detailsBuilder.setBottomRightCorner(cornerTreatment)
            detailsBuilder.setBottomLeftCorner(cornerTreatment)
            detailsBuilder.setTopLeftCornerSize(roundRadius)
            detailsBuilder.setTopRightCornerSize(roundRadius)
            detailsBuilder.setBottomRightCornerSize(roundRadius)
            detailsBuilder.setBottomLeftCornerSize(roundRadius)
            val nodShapeModel = detailsBuilder.build()
            val nodDrawable = MaterialShapeDrawable(nodShapeModel).apply {
                setTint(ContextCompat.getColor(activity, R.color.white))
                setPaintStyle(Paint.Style.FILL)
            }
            detailsSection.background = nodDrawable

            val barcodeSection = holder.itemView.findViewById<CardView>(R.id.ticketBarcodeSection)
            val barcodeShape = ShapeAppearanceModel()
            val barcodeBuilder = barcodeShape.toBuilder()
            barcodeBuilder.setBottomRightCorner(RoundedCorner())
            barcodeBuilder.setBottomRightCornerSize(roundRadius)
            barcodeBuilder.setBottomLeftCorner(RoundedCorner())
            barcodeBuilder.setBottomLeftCornerSize(roundRadius)
            barcodeBuilder.setTopLeftCorner(CutCornerTreatment())
            barcodeBuilder.setTopLeftCornerSize(roundRadius)
            barcodeBuilder.setTopRightCorner(CutCornerTreatment())
            barcodeBuilder.setTopRightCornerSize(roundRadius)
            val barcodeShapeModel = barcodeBuilder.build()
            val barcodeDrawable = MaterialShapeDrawable(barcodeShapeModel)
            barcodeDrawable.setTint(ContextCompat.getColor(activity, R.color.white))
            barcodeDrawable.setPaintStyle(Paint.Style.FILL)
            barcodeSection.background = barcodeDrawable
        } else {
            // On API 29 and up, the outer corners of the card are still rounded at 16f. The inner
            // corners use the app's RoundedCornerTreatment with no corner size set here, so they
            // keep the builder's default size.
            val headerSection = holder.itemView.findViewById<CardView>(R.id.ticketHeaderSection)
            val headerShape = ShapeAppearanceModel()
            val headerBuilder = headerShape.toBuilder()
            headerBuilder.setTopRightCorner(RoundedCorner())
            headerBuilder.setTopRightCornerSize(16f)
            headerBuilder.setTopLeftCorner(RoundedCorner())
            headerBuilder.setTopLeftCornerSize(16f)
            headerBuilder.setBottomLeftCorner(RoundedCornerTreatment())
            headerBuilder.setBottomRightCorner(RoundedCornerTreatment())
            val headderShapeModel = headerBuilder.build()
            val headerDrawable = MaterialShapeDrawable(headderShapeModel)
            headerDrawable.setTint(ContextCompat.getColor(activity, R.color.white))
            headerDrawable.setPaintStyle(Paint.Style.FILL)
            headerSection.background = headerDrawable

            val detailsSection = holder.itemView.findViewById<CardView>(R.id.ticketDetailsSection)
            val detailsShape = ShapeAppearanceModel()
            val detailsBuilder = detailsShape.toBuilder()
            // One RoundedCornerTreatment instance is shared by all four details corners, and none
            // of them is given a size here.
            val cornerTreatment = RoundedCornerTreatment()
            detailsBuilder.setTopLeftCorner(cornerTreatment)
            detailsBuilder.setTopRightCorner(cornerTreatment)
            detailsBuilder.setBottomRightCorner(cornerTreatment)
            detailsBuilder.setBottomLeftCorner(cornerTreatment)
            val nodShapeModel = detailsBuilder.build()
            val nsdDrawable = MaterialShapeDrawable(nodShapeModel)
            nsdDrawable.setTint(ContextCompat.getColor(activity, R.color.white))
            nsdDrawable.setPaintStyle(Paint.Style.FILL)
            detailsSection.background = nsdDrawable

            val barcodeSection = holder.itemView.findViewById<CardView>(R.id.ticketBarcodeSection)
            // The barcode section mirrors the header: its bottom corners are rounded at 16f and
            // its top corners use the app's treatment.
            val beatsShape = ShapeAppearanceModel()
            val beatsBuilder = beatsShape.toBuilder()
            beatsBuilder.setBottomRightCorner(RoundedCorner())
            beatsBuilder.setBottomRightCornerSize(16f)
            beatsBuilder.setBottomLeftCorner(RoundedCorner())
            beatsBuilder.setBottomLeftCornerSize(16f)
            beatsBuilder.setTopLeftCorner(RoundedCornerTreatment())
            beatsBuilder.setTopRightCorner(RoundedCornerTreatment())

            val bshapeModel = beatsBuilder.build()
            val bsD = MaterialShapeDrawable(bshapeModel)
            bsD.setTint(ContextCompat.getColor(activity, R.color.white))
            bsD.setPaintStyle(Paint.Style.FILL)
            barcodeSection.background = bsD
        }

        //each ticket takes 85% of the screen width when several are shown
        if (tickets.size > 1) {
            // The width comes from the whole display's metrics, not from the parent's width. On a
            // 1080 px wide screen, for example, 1080 times 0.85 is truncated to 918. With a single
            // ticket, the layout's own width is kept.
            holder.itemView.layoutParams.width =
                (Resources.getSystem().displayMetrics.widthPixels * 0.85).toInt()
        }
    }

    /**
     * Holds the inflated item view and the description text that a bind builds up for it.
     */
    class ETicketViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        companion object {
            /**
             * 0 matches the default view type, because the adapter does not override
             * getItemViewType.
             */
            const val viewType:Int = 0
            /**
             * Fills the pixel array row by row, with y in the outer loop and x in the inner one,
             * so index y*width+x matches setPixels with a stride of width. A set bit becomes black
             * and a clear bit becomes white; a 240 by 240 matrix gives 57600 ints.
             */
            fun BitMatrix.toBitmap(): Bitmap {
                val pixels = (0 until height).flatMap { y ->
                    (0 until width).map { x ->
                        if (this@toBitmap.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }.toIntArray()

                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

                return bitmap
            }
            /**
             * Builds "origin connector destination", joined by single spaces. Origin is bold over
             * [0, o), the connector is regular over [o, o+c+1), and destination is bold from o+c+2
             * to the end. For "Leeds to York", o is 5 and c is 2, so "Leeds" is bold over 0 to 5,
             * " to" is regular over 5 to 8, and "York" is bold over 9 to 13. The callers pass the
             * three parts only after checking that none is null.
             */
            fun buildHighlightedText(
                originStation: String?,
                connector: String?,
                destinationStation: String?,
                activity: SytaNoActivity
            ): SpannableString {
                // Load fonts
                val regularFont = loadFont(R.font.gotham_book, activity.applicationContext)
                // Both fonts are loaded again on every call, through the application context.
                val boldFont = loadFont(R.font.gotham_bold, activity.applicationContext)

                // Construct the full text
                val fullText = "$originStation $connector $destinationStation"

                // Create the SpannableString
                return SpannableString(fullText).apply {
                    // Apply bold font to originStation
                    setSpan(
                        StyledTypefaceSpan(boldFont!!),
                        0,
                        originStation?.length ?: 0,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    // Apply regular font to connector
                    setSpan(
                        StyledTypefaceSpan(regularFont!!),
                        originStation?.length ?: 0,
                        (originStation?.length ?: 0) + (connector?.length
                            ?: 0) + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    // Apply bold font to destinationStation
                    setSpan(
                        StyledTypefaceSpan(boldFont),
                        (originStation?.length ?: 0) + (connector?.length
                            ?: 0) + 2,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }

        /**
         * Accumulates spoken text during a bind through += in onBindViewHolder and addDetailRow;
         * each bind resets it first.
         */
        var description = ""

        /**
         * Inflates one label and value row with no parent, so the row's root layout parameters
         * come from addView rather than from the inflater. The row is appended to the body fields
         * container and stays there until the next bind clears it. It also appends "label value "
         * to description.
         */
        fun addDetailRow(activity: SytaNoActivity, value: String, label: String) {
            val detailRow = activity.layoutInflater.inflate(
                R.layout.item_sytano_detail_line,
                null
            )
            detailRow.findViewById<TextView>(R.id.textFieldName).text = label
            detailRow.findViewById<TextView>(R.id.textDescription).text = value
            itemView.findViewById<LinearLayout>(R.id.eTicketBodyFields).addView(detailRow)
            description += "$label $value "
        }
    }
}
