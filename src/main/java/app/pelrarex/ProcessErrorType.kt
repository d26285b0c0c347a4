/*
 * Local processing failures, sent by name through trackProcessError.
 */
package app.pelrarex

enum class ProcessErrorType {
    CTR_WRONG_LENGTH,
    CTR_INVALID_CHARACTERS,
    FILE_PICKER_NULL_MIME_TYPE,
    NOT_LOGGED_IN,
    NOT_OPTED_INTO_LOYALTY,
    TICKET_IMPORT_NOT_ACTIVE,
}
