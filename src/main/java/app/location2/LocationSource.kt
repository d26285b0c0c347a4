/*
 * The underlying location engine: listeners, running state, stop, subscription and fetches for the
 * provider.
 */
package app.location2

public interface LocationSource {
    public fun register(listener: LocationListener)

    public fun isRunning(): Boolean

    public fun stop()

    public fun subscribe(consumer: LocationConsumer)

    public fun requestFetch(requester: LocationProviderImpl)
}
