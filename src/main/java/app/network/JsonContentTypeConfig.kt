/*
 * Registers a kotlinx.serialization converter for application/json, built on the Json from
 * getJsonConverter(), so setBody and body<T>() use it.
 */
package app.network

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter

internal object JsonContentTypeConfig : Function1<ContentNegotiationConfig, Unit> {
    override fun invoke(content: ContentNegotiationConfig) {
        content.register(ContentType.Application.Json, KotlinxSerializationConverter(getJsonConverter())) {}
    }
}
