package core.model

/**
 * Kind of account registered for an email. AccountTypeSerializer matches the capitalized names
 * and decodes any other value as Unknown.
 */
enum class AccountType {
    Full,
    Guest,
    Unknown
}
