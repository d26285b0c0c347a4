// Stand-ins for the payment library's (Google Pay's, not served) request types under other names.
package app.wallet

/** Asks whether the user is ready to pay, as request JSON. */
class WalletCheckRequest(val json: String)

/** Asks for payment data, as request JSON. */
class WalletRequest(val json: String)
