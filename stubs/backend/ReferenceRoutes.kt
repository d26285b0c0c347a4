// Replacement of the app's HTTP backend for running and testing here: service health, reference
// data (stations, station details, railcards, content texts, charities), booking horizon and
// booking messages, with ETag answers for the app's conditional fetches.
package backend

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import java.time.LocalDate
import kotlinx.serialization.json.JsonElement

/** Answers with an ETag, or 304 Not Modified when the app already holds this body. */
internal suspend fun ApplicationCall.respondCached(body: JsonElement) {
    val text = body.toString()
    val etag = "\"" + Integer.toHexString(text.hashCode()) + "\""
    response.header(HttpHeaders.ETag, etag)
    // The whole If-None-Match header must equal this one tag here, so a header that lists several
    // tags, or that sends this tag as weak (W/"..."), gets the full body again. HTTP instead
    // compares each listed tag by weak comparison and would answer 304 for either.
    if (request.headers[HttpHeaders.IfNoneMatch] == etag) return respond(HttpStatusCode.NotModified)
    respondText(text, ContentType.Application.Json)
}

internal fun baseUrlOf(call: ApplicationCall) = BackendServer.baseUrl

internal fun Route.referenceRoutes() {
    get(BackendPaths.HEALTH_CHECK) { call.respondCached(obj("features" to st.data.extras.features)) }

    get(BackendPaths.STATIONS) {
        val all = st.data.stations.groups + st.data.stations.stations
        call.respondCached(obj("stations" to all.map { s ->
            obj(
                "id" to s.crs, "name" to s.name, "aliases" to s.aliases, "crs" to s.crs, "nlc" to s.nlc,
                "latitude" to s.latitude, "longitude" to s.longitude,
                "isGroupStation" to s.members.isNotEmpty(),
                "isSilverSeekStation" to s.members.isEmpty(),
            )
        }))
    }

    get(BackendPaths.STATION_DETAILS) {
        val s = st.network.findStation(call.parameters["crs"])?.takeIf { it.members.isEmpty() }
            ?: return@get call.respondError(HttpStatusCode.NotFound, "station_not_found")
        call.respondCached(obj(
            "location" to obj("longitude" to s.longitude, "latitude" to s.latitude, "addressLines" to s.addressLines, "postCode" to s.postCode),
            "facilities" to st.data.stations.facilitySets[s.facilities],
        ))
    }

    get(BackendPaths.RAILCARDS) {
        call.respondCached(obj("railcards" to st.data.fares.railcards.map {
            obj("garvoriaCode" to it.garvoriaCode, "name" to it.name, "minAdults" to it.minAdults, "maxAdults" to it.maxAdults, "minChildren" to it.minChildren, "maxChildren" to it.maxChildren)
        }))
    }

    get(BackendPaths.CMS_STATIC_DATA) {
        // The data names its pictures by path ("/images/..."): they are given under this server's base URL.
        val text = withCompetitionEndDate(st.data.cmsStaticData).toString().replace("\"/images/", "\"${baseUrlOf(call)}/images/")
        call.respondCached(backendJson.parseToJsonElement(text))
    }

    get(BackendPaths.CMS_IMAGE) { call.respondBytes(placeholderPng(call.parameters["name"].hashCode()), ContentType.Image.PNG) }

    get(BackendPaths.BOOKING_MESSAGES) { call.respondCached(st.data.extras.bookingMessages) }

    get(BackendPaths.CHARITIES) {
        val base = baseUrlOf(call)
        call.respondCached(obj("charities" to st.data.extras.charities.map {
            obj("code" to it.code, "imageUrl" to base + BackendPaths.CHARITY_LOGO.replace("{code}", it.code), "name" to it.name, "description" to it.description, "url" to base + BackendPaths.CHARITY_PAGE.replace("{code}", it.code))
        }))
    }

    get(BackendPaths.CHARITY_PAGE) {
        val c = st.data.extras.charities.firstOrNull { it.code == call.parameters["code"] } ?: return@get call.respond(HttpStatusCode.NotFound)
        call.respondText("<html><body><h1>${c.name}</h1><p>${c.description}</p></body></html>", ContentType.Text.Html)
    }

    get(BackendPaths.CHARITY_LOGO) { call.respondBytes(placeholderPng(call.parameters["code"].hashCode()), ContentType.Image.PNG) }

    get(BackendPaths.BOOKING_HORIZON) {
        val q = call.request.queryParameters
        val origin = st.network.findStation(q["originStationNlc"] ?: q["originStationCrs"])
        val destination = st.network.findStation(q["destinationStationNlc"] ?: q["destinationStationCrs"])
        val tt = st.data.timetable
        val today = st.today()
        val extended = today.plusDays(tt.extendedHorizonDays.toLong())
        val excluded = generateSequence(today) { it.plusDays(1) }.takeWhile { !it.isAfter(extended) }.filter { !st.network.runsOn(it) }.map(LocalDate::toString).toList()
        call.respondCached(obj(
            "horizonDate" to today.plusDays(tt.bookingHorizonDays.toLong()).toString(),
            "extendedHorizonDate" to extended.toString(),
            // The longer horizon is open only between two stations of this line.
            "isAllowedForExtendedHorizonDate" to (origin != null && destination != null),
            "excludedDates" to excluded,
            "restrictedDates" to emptyList<String>(),
        ))
    }

    get(BackendPaths.TRACE) { call.respondJson(obj("status" to "ok")) }

    get(BackendPaths.SEAT_MAP_TEMPLATE) {
        val name = call.parameters["trainName"].orEmpty().uppercase()
        val coaches = coachesOf(name)
        call.respondText(
            "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h2>$name</h2>" +
                coaches.joinToString("") { (id, cls) -> "<div class=\"coach $cls\" id=\"coach-$id\">Coach $id ($cls class, $SEATS_PER_COACH seats)</div>" } +
                "</body></html>",
            ContentType.Text.Html,
        )
    }

    get(BackendPaths.RESTRICTION_PAGE) {
        val r = st.data.fares.restrictions[call.parameters["code"]] ?: return@get call.respond(HttpStatusCode.NotFound)
        call.respondText("<html><body><h1>${r.title}</h1><p>${r.terms}</p><p>${r.route}</p></body></html>", ContentType.Text.Html)
    }

    // Any other web page the app opens: a plain page naming it, so web views have content.
    get(BackendPaths.WEB_PAGE) {
        val path = call.parameters.getAll("path").orEmpty().joinToString("/")
        val title = path.split('/').first().split('-').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
        call.respondText("<html><head><title>$title</title><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>$title</h1><p id=\"path\">/$path</p></body></html>", ContentType.Text.Html)
    }
}

/** A small plain PNG (a coloured square) standing in for missing artwork. */
internal fun placeholderPng(seed: Int): ByteArray {
    val image = java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val colour = 0x404040 or (seed and 0xBFBFBF)
    for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, colour)
    return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
}
