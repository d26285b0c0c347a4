/*
 * Small formatting helpers. Two of them build strings from numbers and separators, and the first
 * appends into the caller's builder. The rest map integer codes to fixed names. Unknown codes
 * return the text "null" in getJourneyDirectionName and getStatusName, but throw
 * NullPointerException in getShareTypeName and toYesNo.
 */
package app.search2

fun appendFloatAndChar(builder: StringBuilder, float: Float, char: Char): String =
    builder.append(float).append(char).toString()
fun concatWithNumbers(prefix: String, int1: Int, ch: String, int2: Int): String =
    StringBuilder(prefix).append(int1).append(ch).append(int2).toString()
fun getJourneyDirectionName(journeyDirection: Int): String = when (journeyDirection) {
    1 -> "OUTBOUND"
    2 -> "INBOUND"
    3 -> "RETURN"
    4 -> "NONE"
    else -> "null"
}
fun getShareTypeName(shareType: Int): String = when (shareType) {
    1 -> "FILE_PICKER"
    2 -> "COLLECTION_REFERENCE"
    3 -> "APPLE_WALLET_SHARE"
    4 -> "IMAGE_SHARE"
    5 -> "PDF_SHARE"
    6 -> "CAMERA"
    else -> throw NullPointerException()
}
fun getStatusName(status: Int): String = when (status) {
    1 -> "BoundReached"
    2 -> "Finished"
    else -> "null"
}
fun toYesNo(i: Int): String = when (i) {
    1 -> "y"
    2 -> "n"
    else -> throw NullPointerException()
}
