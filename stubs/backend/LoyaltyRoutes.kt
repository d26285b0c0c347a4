// Replacement of the app's HTTP backend for running and testing here: the loyalty scheme (joining,
// credit balance, donating credit to charity, rewards on a basket) and competition entries.
package backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val JOINING_BONUS_PENCE = 500
private const val REWARD_RATIO = 0.05

/** What a member can spend or donate: the credit and the joining balance. */
internal val AccountData.spendablePence get() = loyaltyJoiningBalancePence + loyaltyCreditPence

/** Spends [pence], from the joining balance first. */
internal fun AccountData.spendCredit(pence: Int) {
    val fromJoining = minOf(pence, loyaltyJoiningBalancePence)
    loyaltyJoiningBalancePence -= fromJoining
    loyaltyCreditPence -= pence - fromJoining
}

/** The credit earned on [fares]: the reward ratio of each fare that earns credit. */
internal fun earnedPence(fares: List<PricedFare>) = fares.sumOf { if (it.product.loyalty) (it.totalPence * REWARD_RATIO).toInt() else 0 }

/** The signed-in account when it has joined the loyalty scheme; answers otherwise. */
private suspend fun RoutingContext.optedInAccount(): AccountData? {
    val session = call.requireSession() ?: return null
    val account = st.account(session.customerId)!!
    if (account.loyaltyStatus != "OPTED_IN") {
        call.respondError(HttpStatusCode.Forbidden, "not_opted_in", "Join the loyalty scheme first")
        return null
    }
    return account
}

/** The amount comes as pence ("250") or pounds ("2.50"); none means the whole balance. */
private fun parseAmount(value: String?, balance: Int): Int? {
    if (value.isNullOrBlank()) return balance
    val v = value.trim().removePrefix("£")
    return if ('.' in v) v.toBigDecimalOrNull()?.movePointRight(2)?.toInt() else v.toIntOrNull()
}

private suspend fun RoutingContext.donate() {
    val account = optedInAccount() ?: return
    val bodyValue = call.jsonBody().str("charityCode")
    // From the confirmation the app names the booking in the path and the charity in the body:
    // the credit that booking earned is given.
    val booking = st.bookings.firstOrNull { it.transactionNumber == call.parameters["charityId"] && it.customerId == account.customerId }
    val charityCode = if (booking != null) bodyValue else call.parameters["charityId"]
    val charity = st.data.extras.charities.firstOrNull { it.code == charityCode }
        ?: return call.respondError(HttpStatusCode.NotFound, "charity_not_found")
    val amount = if (booking != null) earnedPence(booking.pricedFares()) else parseAmount(bodyValue, account.spendablePence)
        ?: return call.respondError(HttpStatusCode.BadRequest, "invalid_amount")
    if (amount <= 0 || amount > account.spendablePence) return call.respondError(HttpStatusCode.BadRequest, "insufficient_credit", "You don't have enough credit")
    account.spendCredit(amount)
    call.respondJson(obj("charity" to charity.code, "donatedInPennies" to amount))
}

private suspend fun RoutingContext.enterCompetition() {
    val account = optedInAccount() ?: return
    val id = call.jsonBody().str("competitionId")
    val c = st.data.extras.competitions.firstOrNull { it.competitionId == id } ?: return call.respondError(HttpStatusCode.NotFound, "competition_not_found")
    val today = st.today()
    if (today.isBefore(st.startDate.plusDays(c.openFromDay.toLong())) || today.isAfter(st.startDate.plusDays(c.openToDay.toLong()))) {
        return call.respondError(HttpStatusCode.BadRequest, "competition_closed", "This competition is closed")
    }
    if (!st.competitionEntries.add("${account.customerId}|${c.competitionId}")) return call.respondError(HttpStatusCode.Conflict, "already_entered", "You have already entered")
    call.respondJson(obj())
}

/** The CMS content with the competition screen's end date: the last open day of the competition it names. */
internal fun withCompetitionEndDate(cms: JsonObject): JsonObject {
    val screen = cms.objOrNull("competitionScreen") ?: return cms
    val c = st.data.extras.competitions.firstOrNull { it.competitionId == screen.str("competitionId") } ?: return cms
    val endDate = JsonPrimitive(st.startDate.plusDays(c.openToDay.toLong()).toString())
    return JsonObject(cms + ("competitionScreen" to JsonObject(screen + ("endDate" to endDate))))
}

internal fun Route.loyaltyRoutes() {
    get(BackendPaths.LOYALTY_CREDIT) {
        val account = optedInAccount() ?: return@get
        call.respondJson(obj("joiningBalanceInPennies" to account.loyaltyJoiningBalancePence, "creditBalanceInPennies" to account.loyaltyCreditPence))
    }

    post(BackendPaths.LOYALTY_OPT_IN) {
        val session = call.requireSession() ?: return@post
        val account = st.account(session.customerId)!!
        if (account.loyaltyStatus != "OPTED_IN") {
            // The joining bonus is given once; someone rejoining gets none.
            if (account.loyaltyStatus == "NOT_OPTED_IN") {
                account.loyaltyJoiningBalancePence = JOINING_BONUS_PENCE
            }
            account.loyaltyStatus = "OPTED_IN"
        }
        call.respondJson(obj())
    }

    put(BackendPaths.DONATE_LOYALTY_CREDIT) { donate() }
    post(BackendPaths.DONATE_LOYALTY_CREDIT) { donate() }

    post(BackendPaths.LOYALTY_REWARD) {
        optedInAccount() ?: return@post
        val body = call.jsonBody()
        val items = listOf("outbound", "inbound").mapNotNull { dir ->
            val option = parseJourneyOptionToken(body.str("${dir}JourneyOptionToken")) ?: return@mapNotNull null
            val product = productOf(body.str("${dir}TicketOptionToken")) ?: return@mapNotNull null
            if (dir == "inbound" && product.type == "return") return@mapNotNull null
            val fare = st.fares.price(product, option.trip.origin.crs, option.trip.destination.crs, option.pax, option.trip, st.today(), option.promotion) ?: return@mapNotNull null
            fare
        }
        call.respondJson(obj("basket_items" to items.mapIndexed { i, fare ->
            obj("basket_item_number" to i + 1, "reward_amount" to earnedPence(listOf(fare)), "reward_ratio" to if (fare.product.loyalty) REWARD_RATIO else 0.0)
        }))
    }

    put(BackendPaths.COMPETITION_ENTRY) { enterCompetition() }
    post(BackendPaths.COMPETITION_ENTRY) { enterCompetition() }
}
