/*
 * Three states of a user's opt-in choice, including never asked.
 */
package app.idfa

enum class OptInStatus {
    OPTED_IN,
    OPTED_OUT,
    NEVER_ASKED
}
