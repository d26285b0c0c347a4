package app.util

/**
 * Compares two strings in natural order: runs of digits compare by their number, so "2" comes
 * before "12"; other characters compare as they are.
 */
fun naturalCompare(lhs: String, rhs: String): Int {
    var i = 0
    var j = 0
    while (i < lhs.length && j < rhs.length) {
        if (lhs[i].isDigit() && rhs[j].isDigit()) {
            val startI = i
            val startJ = j
            while (i < lhs.length && lhs[i].isDigit()) i++
            while (j < rhs.length && rhs[j].isDigit()) j++
            val numberCompare = lhs.substring(startI, i).toBigInteger().compareTo(rhs.substring(startJ, j).toBigInteger())
            if (numberCompare != 0) return numberCompare
        } else {
            if (lhs[i] != rhs[j]) return lhs[i].compareTo(rhs[j])
            i++
            j++
        }
    }
    return (lhs.length - i).compareTo(rhs.length - j)
}
