package app.booking

/**
 * Checks on what the user typed into the account forms.
 */
object Validators {
    /** Letters of any alphabet, with spaces, hyphens, apostrophes and full stops between them. */
    val nameRegex = Regex("^\\p{L}[\\p{L} .'-]*$")

    /** A plain email address: local part, "@", domain and a top-level domain of two letters or more. */
    val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    private val mobileRegex = Regex("^\\+?[0-9]{10,15}$")

    /** 10 to 15 digits, optionally after a "+"; spaces are ignored, e.g. "+44 7700 900123". */
    fun isValidMobile(number: String): Boolean = mobileRegex.matches(number.replace(" ", ""))
}

fun String.isValidName(): Boolean = Validators.nameRegex.matches(this)

fun String.isValidPhoneNumber(): Boolean = Validators.isValidMobile(this)
