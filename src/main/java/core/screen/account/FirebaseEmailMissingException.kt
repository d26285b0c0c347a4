/*
 * Exception type raised when a Firebase account conflict leaves no email.
 */
package core.screen.account

internal class FirebaseEmailMissingException : Exception("Firebase account exists with different credential but no email address")
