package app.booking

/**
 * A valid email address written as a mailto link: "mailto:" then local part, "@", domain and a
 * top-level domain of two letters or more, e.g. "mailto:jo.smith@example.co.uk".
 */
val emailRegex = Regex("^mailto:[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
