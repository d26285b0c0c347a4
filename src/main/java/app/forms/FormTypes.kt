package app.forms

/** The analytics id of a form type: 1 is the sign-in form, 2 the create-account form. */
fun Int.toFormTypeId(): String = when (this) {
    1 -> "login"
    2 -> "create"
    else -> "unknown"
}
