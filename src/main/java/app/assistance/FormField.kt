/*
 * Names the form inputs that the assistance presenter validates and shows errors against.
 */
package app.assistance

enum class FormField {
    TITLE,
    FIRST_NAME,
    SURNAME,
    EMAIL,
    CONTACT_NUMBER,
    ADDRESS,
    ASSISTANCE_POINT,
    OTHER_ASSISTANCE_INFORMATION,
    DISABILITY_TYPE,
    OTHER_DISABILITY_INFORMATION,
    WHEELCHAIR_INFORMATION
}
