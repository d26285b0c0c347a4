// Stand-in for the feedback/campaign SDK's custom-attribute targeting value (the SDK is not served): only what the copied code uses.
package attributes

/** A custom variable that a campaign targets: its [key] and expected [value]. */
data class KeyValueAttribute(val key: String, val value: String)
