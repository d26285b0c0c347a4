/*
 * Holds a first name and surname, either split from one full-name string or taken as separate
 * values. If either separate value is null or blank, both are taken from splitting the full name
 * instead.
 */
package core.screen.account

class FullName {
    val firstName: String?
    val surname: String?

    constructor(fullName: String?) {
        val (firstName, surname) = splitFullName(fullName)
        this.firstName = firstName
        this.surname = surname
    }

    constructor(fullName: String?, firstName: String?, surname: String?) {
        if (firstName.isNullOrBlank() || surname.isNullOrBlank()) {
            val (splitFirstName, splitSurname) = splitFullName(fullName)
            this.firstName = splitFirstName
            this.surname = splitSurname
        } else {
            this.firstName = firstName
            this.surname = surname
        }
    }

    companion object {
        /**
         * A null or blank input yields two nulls. Otherwise the last space-separated word is the
         * surname and the rest, rejoined, is the first name.
         */
        fun splitFullName(fullName: String?): Pair<String?, String?> {
            if (fullName.isNullOrBlank()) {
                return null to null
            }
            val parts = fullName.trim().split(" ")
            // For example, " a b c " trims to parts a, b, c, giving first name "a b" and surname
            // "c". A single word "c" gives an empty first name "" and surname "c".
            val firstName = parts.take(parts.size - 1).joinToString(" ").trim()
            val surname = parts.last().trim()
            return firstName to surname
        }
    }
}
