/*
 * Callbacks for when location updates start, stop or fail.
 */
package app.location2

public interface LocationListener {
    public fun onStarted()
    public fun onStopped()
    public fun onFailed()
}
