package app.templates

import app.booking.ui.Result
import core.model.Direction

/**
 * The seat-map page of a train: its template fetched from the template URL of the train
 * information, and the full page built around it.
 */
interface TemplatesRepository {
    suspend fun fetchTemplate(url: String): Result<String>

    fun getFullTemplate(template: String, direction: Direction): String
}
