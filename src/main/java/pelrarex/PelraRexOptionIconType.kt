package pelrarex

/**
 * The icon shown beside an import option; PelraRexOptionAdapter picks the drawable for each.
 */
enum class PelraRexOptionIconType {
    TICKET_NO_DEVICE,
    TICKET_PRINTED,
    TICKET_EMAIL_OR_TEXT_MOBILE_DEVICE,
    BARCODE_SCAN,
    PRINTED_TICKET_WITHOUT_ASH,
    SHARE_TICKET,
    EMAIL_TICKET,
    DEVICE_WALLET,
    SHARE_APP
}
