package app.content

/** The outgoing request body whose writing failed (PresenterStateException names its class). */
typealias BodyContent = io.ktor.http.content.OutgoingContent
