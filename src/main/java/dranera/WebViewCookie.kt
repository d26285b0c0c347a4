/*
 * Holds one cookie's name, value, domain and secure flag. Equality, hash and string forms all
 * cover these four fields, the way a data class would.
 */
package dranera

class WebViewCookie internal constructor(
    val name: String,
    val value: String,
    val domain: String,
    val secureAttribute: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewCookie) return false
        if (other.name != this.name) return false
        if (other.value != this.value) return false
        if (other.domain != this.domain) return false
        return this.secureAttribute == other.secureAttribute
    }

    /**
     * Computes ((name·31 + value)·31 + domain)·31 + (1 if secure, else 0), so cookies that are
     * equal under equals always hash the same.
     */
    override fun hashCode(): Int {
        val quantum = 31
        var result = name.hashCode() * quantum
        result = (result + value.hashCode()) * quantum
        result = (result + domain.hashCode()) * quantum
        return result + if (secureAttribute) 1 else 0
    }

    /**
     * Produces text of the form WebViewCookie(name=…, value=…, domain=…, secureAttribute=…).
     */
    override fun toString(): String {
        return StringBuilder("WebViewCookie(").append("name=").append(name)
            .append(", value=").append(value)
            .append(", domain=").append(domain).append(", secureAttribute=").append(
                secureAttribute
            ).append(')').toString()
    }
}
