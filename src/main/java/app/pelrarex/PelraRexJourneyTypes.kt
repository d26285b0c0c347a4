package app.pelrarex

/** The first choice in the ticket import journey, sent as tpt_top_level. */
enum class PelraRexTopLevelType { ON_DEVICE, PHYSICAL_TICKET, SHARED }

/** The second choice in the ticket import journey, sent as tpt_second_level. */
enum class PelraRexSecondLevelType {
    PDF_OR_IMAGE,
    PAPER,
    PRINTED_E_TICKET,
    CREDIT_CARD_SIZED_PLEX_TICKET,
    PAPER_ROLL_TICKET,
    GENERIC_SHARE,
    DEVICE_WALLET,
    SHARED_FILE
}

/** Where the imported ticket came from, sent as tpt_source. */
enum class PelraRexSource { CAMERA, FILE_PICKER, CTR, IMAGE, PDF }
