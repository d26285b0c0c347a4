/*
 * Serializable description of one ticket. Every field is nullable and defaults to null, so any
 * value absent from the input decodes as null.
 */
package core.model.shared

import core.model.Section
import core.model.sytero.TicketClass
import kotlinx.serialization.Serializable

@Serializable
data class TicketDetail(
    val description: String? = null,
    val name: String? = null,
    val ticketClass: TicketClass? = null,val ftot:String? = null,
    val fareCategory: String? = null,
    val descriptionSections: List<Section>?=null
)
