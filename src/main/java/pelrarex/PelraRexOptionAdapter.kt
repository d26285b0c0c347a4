/*
 * Shows a list of import options. Each row has an icon chosen from the option's icon type, a
 * title, a description and an optional tap action. onCreateViewHolder inflates the row and gives
 * each holder its own ClickDebouncer. onBindViewHolder fills the row and attaches a debounced tap
 * handler, or clears the handler when the option has no action.
 */
package pelrarex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.booking.ui.PelraRexOptionContent
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

// Adapter para a lista de opções de importação de passagens
class PelraRexOptionAdapter(private val options: List<PelraRexOptionContent>) :
    RecyclerView.Adapter<PelraRexOptionAdapter.PelraRexOptionViewHolder>() {

    class PelraRexOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * One ClickDebouncer per holder, reused for every option the recycled row is later bound
         * to.
         */
        val clickHelper: ClickDebouncer = ClickDebouncer()
    }
    
    // Infla o layout de cada item da lista
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PelraRexOptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PelraRexOptionViewHolder(inflater.inflate(R.layout.item_ticket_import_option, parent, false))
    }
    
    // Atualiza o conteúdo visual de cada item
    override fun onBindViewHolder(holder: PelraRexOptionViewHolder, position: Int) {
        val option = options[position]
        // Define o ícone conforme o tipo de opção
        holder.itemView.findViewById<ImageView>(R.id.pelraRexOptionIcon).setBackgroundResource(
            when (option.optionIcon) {
                // This when is used as an argument, so it must cover every PelraRexOptionIconType
                // value. A new icon type will not compile until it is mapped to a drawable here.
                PelraRexOptionIconType.TICKET_NO_DEVICE -> R.drawable.ticket_device
                PelraRexOptionIconType.TICKET_PRINTED -> R.drawable.ticket_printed
                PelraRexOptionIconType.TICKET_EMAIL_OR_TEXT_MOBILE_DEVICE -> R.drawable.collect_reference
                PelraRexOptionIconType.BARCODE_SCAN -> R.drawable.orange_ticket
                PelraRexOptionIconType.PRINTED_TICKET_WITHOUT_ASH -> R.drawable.printed_ticket
                PelraRexOptionIconType.SHARE_TICKET -> R.drawable.file_upload
                PelraRexOptionIconType.EMAIL_TICKET -> R.drawable.email_reference
                PelraRexOptionIconType.DEVICE_WALLET -> R.drawable.g_pay_wallet
                PelraRexOptionIconType.SHARE_APP -> R.drawable.share_app
            }
        )
        // Define os textos da opção
        holder.itemView.findViewById<TextView>(R.id.pelraRexOptionTitle).text = option.optionTitle
        holder.itemView.findViewById<TextView>(R.id.pelraRexOptionDescription).text = option.optionContent
        // Aplica o clique, se houver ação
        val action = option.onOptionTapped
        if (action != null) {
            // Taps go through the holder's debouncer before the option's action runs.
            holder.itemView.setOnClickListener(holder.clickHelper.debouncedListener(action))
        } else {
            // Clearing the listener stops a recycled row from still firing the previous option's
            // action.
            holder.itemView.setOnClickListener(null)
        }
    }
    
    // Retorna a quantidade de opções
    override fun getItemCount(): Int {
        return options.size
    }
}
