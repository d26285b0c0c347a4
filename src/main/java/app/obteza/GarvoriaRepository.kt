package app.obteza

import core.model.RailcardsResponse

/**
 * Blocking source of garvoria data; failures surface as exceptions, not nulls.
 */
interface GarvoriaRepository {
    fun getRailcards(): RailcardsResponse
}
