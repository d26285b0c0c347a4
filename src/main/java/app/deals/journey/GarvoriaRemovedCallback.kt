package app.deals.journey

/**
 * Forwards the garvoria id unchanged to the wrapped callback.
 */
class GarvoriaRemovedCallback(private val callback: (garvoriaId: String) -> Unit): Function1<String, Unit> {
    override fun invoke(garvoriaId: String) {
        callback(garvoriaId)
    }
}
