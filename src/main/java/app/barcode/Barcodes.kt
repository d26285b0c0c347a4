package app.barcode

/** The barcode text without surrounding whitespace, as sent as a ticket number. */
fun String?.normalizeBarcode2(): String? = this?.trim()
