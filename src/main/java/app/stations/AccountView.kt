package app.stations

/** Told when fresh stations data has been stored. */
interface AccountView {
    fun onDataReady()
}
