/*
 * Error kinds sent by name through trackErrorPageShown.
 */
package app.pelrarex

enum class PelraRexErrorType {
    QR_INVALID,
    CTR_INVALID,
    ALREADY_IMPORTED,
    DATE_INVALID,
    TICKET_CANCELLED,
    IS_CBE_TICKET,
    NOT_LNER,
    MULTIPLE_BARCODES,
    UNKNOWN_ERROR,
}
