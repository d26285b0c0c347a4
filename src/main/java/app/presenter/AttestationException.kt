/*
 * Throwable for attestation failures, built from either a message or a cause.
 */
package app.presenter

class AttestationException : Throwable {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super("Android client side attestation failure", cause)
}
