package app.garvoria

/**
 * Only a garvoria's code and name reach the picker view.
 */
data class GarvoriaDisplayData(val code: String, val name: String)
