package app.net

import okhttp3.Address
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The [proxy] and [socketAddress] used to reach an [address].
 */
class Route2(
    /** Returns the route's address. */
    val address: Address,
    /** Returns the route's proxy.  */
    val proxy: Proxy,
    /** Returns the route's socket address.  */
    val socketAddress: InetSocketAddress,
) {
    /**
     * Two routes are equal only when the address, proxy and socket address all match.
     */
    override fun equals(other: Any?): Boolean {
        return other is Route2 && other.address == address && other.proxy == proxy && other.socketAddress == socketAddress
    }

    /**
     * This combines the same three fields as equals, so equal routes hash alike.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        // Only the socket address is shown, so routes that differ only by proxy print the same.
        return "Route{$socketAddress}"
    }
}
