package app.network

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter

internal object JsonContentTypeConfig : Function1<ContentNegotiation.Config, Unit> {
    override fun invoke(content: ContentNegotiation.Config) {
        // Registers the getJsonConverter() instance for application/json bodies; the trailing
        // block adds no options.
        content.register(ContentType.Application.Json, KotlinxSerializationConverter(getJsonConverter())) {}
    }
}
