package aldadex

/**
 * Page text built from the CMS paperPelraRexPage entry, one field each.
 */
data class PaperPelraRexPage(
    val title: String,
    val paperRollTicketTitle: String,
    val paperRollTicketDescription: String,
    val ccstTitle: String,
    val ccstDescription: String
)
