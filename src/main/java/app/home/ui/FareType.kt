/*
 * Two fare categories, member and non-member, as an enumeration.
 */
package app.home.ui

enum class FareType {
    MEMBER,
    NON_MEMBER
}
