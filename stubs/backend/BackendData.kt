// Replacement of the app's HTTP backend for running and testing here: the shape of its data set
// (JSON files in stubs/backend-data, read from the class path) and their loading.
package backend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal class StationData(
    val crs: String,
    val nlc: String,
    val name: String,
    val aliases: List<String> = emptyList(),
    val latitude: Double,
    val longitude: Double,
    val mile: Double = 0.0,
    val addressLines: String = "",
    val postCode: String = "",
    val facilities: String = "standard",
    val members: List<String> = emptyList(),
)

@Serializable
internal class StationsFile(
    val groups: List<StationData>,
    val facilitySets: Map<String, JsonObject>,
    val stations: List<StationData>,
)

@Serializable
internal class OperatorData(val code: String, val name: String)

@Serializable
internal class ServiceData(
    val rsid: String,
    val direction: String,
    val trainName: String,
    val evreFen: String,
    val usualDelayMinutes: Int = 0,
    val facilities: List<String> = emptyList(),
    val stops: List<List<String?>>,
)

@Serializable
internal class TimetableFile(
    val operator: OperatorData,
    val noServiceDates: List<String> = emptyList(),
    val bookingHorizonDays: Int,
    val extendedHorizonDays: Int,
    val services: List<ServiceData>,
)

@Serializable
internal class ProductData(
    val code: String,
    val name: String,
    val category: String,
    val type: String,
    @SerialName("class") val ticketClass: String,
    val basePence: Int,
    val pencePerMile: Int,
    val restriction: String,
    val loyalty: Boolean = false,
    /** A semi-flexible (flexi advance) fare: valid on trains up to originFlexWindowSize minutes either side of the booked one. */
    val isFlexiAdvanceProduct: Boolean = false,
    val originFlexWindowSize: Int? = null,
    /** The routes ("KGX-NCL", either way) the fare is sold on; none means every route. */
    val routes: List<String> = emptyList(),
)

@Serializable
internal class RestrictionData(val title: String, val terms: String, val route: String)

@Serializable
internal class RailcardData(
    val garvoriaCode: String,
    val name: String,
    val minAdults: Int,
    val maxAdults: Int,
    val minChildren: Int,
    val maxChildren: Int,
    val adultDiscountPercent: Int,
    val childDiscountPercent: Int,
)

@Serializable
internal class FaresFile(
    val childDiscountPercent: Int,
    val adminFeePence: Int = 0,
    val offPeakNotBefore: String,
    val products: List<ProductData>,
    val advanceTiers: List<Int>,
    val restrictions: Map<String, RestrictionData>,
    val railcards: List<RailcardData>,
)

@Serializable
internal class AccountData(
    val customerId: String,
    var email: String,
    var password: String? = null,
    var ssoToken: String? = null,
    val locked: Boolean = false,
    var accountType: String = "Full",
    var title: String? = null,
    var firstName: String,
    var lastName: String,
    var mobileNumber: String? = null,
    var marketingOptIn: Boolean = false,
    var loyaltyStatus: String = "NOT_OPTED_IN",
    var customerSegmentId: Int? = null,
    var loyaltyJoiningBalancePence: Int = 0,
    var loyaltyCreditPence: Int = 0,
    val paymentCards: List<JsonObject> = emptyList(),
    val billingAddresses: List<JsonObject> = emptyList(),
    var assistance: JsonObject? = null,
    var emailVerified: Boolean = true,
)

@Serializable
internal class AccountsFile(val accounts: List<AccountData>)

@Serializable
internal class BookedJourneyData(
    val journeyNumber: Int,
    val direction: String,
    val service: String,
    val origin: String,
    val destination: String,
    val dayOffset: Int,
    val product: String,
    val adults: Int,
    val children: Int,
    val railcards: List<String> = emptyList(),
    val seats: List<List<String>> = emptyList(),
)

@Serializable
internal class BookingData(
    val transactionNumber: String,
    val customerId: String,
    val collectionReference: String? = null,
    val purchasedDaysAgo: Int,
    val fulfilmentType: String,
    val cardId: Int? = null,
    val journeys: List<BookedJourneyData>,
)

@Serializable
internal class ExternalTicketData(
    val utn: String,
    val barcode: String,
    val ctr: String,
    val service: String,
    val origin: String,
    val destination: String,
    val dayOffset: Int,
    val product: String,
    val adults: Int,
    val children: Int,
)

@Serializable
internal class BookingsFile(val bookings: List<BookingData>, val externalTickets: List<ExternalTicketData>)

@Serializable
internal class PromotionData(
    val code: String,
    val name: String,
    val pin: String? = null,
    val isLoginRequired: Boolean,
    val discountPercent: Int,
    val validFromDay: Int,
    val validToDay: Int,
)

@Serializable
internal class CharityData(val code: String, val name: String, val description: String)

@Serializable
internal class CompetitionData(val competitionId: String, val name: String, val openFromDay: Int, val openToDay: Int)

@Serializable
internal class AddressData(
    val id: String,
    val line1: String,
    val line2: String,
    val line3: String,
    val city: String,
    val adminArea: String,
    val postcode: String,
    val country: String,
)

@Serializable
internal class ExtrasFile(
    val features: JsonObject,
    val promotions: List<PromotionData>,
    val charities: List<CharityData>,
    val competitions: List<CompetitionData>,
    val bookingMessages: JsonObject,
    val addresses: List<AddressData>,
    val offers: List<JsonObject> = emptyList(),
)

/** Everything read from the data files, freshly parsed for each start of the server. */
internal class BackendData(
    val stations: StationsFile,
    val timetable: TimetableFile,
    val fares: FaresFile,
    val accounts: AccountsFile,
    val bookings: BookingsFile,
    val extras: ExtrasFile,
    val cmsStaticData: JsonObject,
) {
    companion object {
        private fun read(name: String): String =
            BackendData::class.java.getResourceAsStream("/$name")?.use { it.readBytes().decodeToString() }
                ?: error("Backend data file $name is not on the class path (stubs/backend-data)")

        fun load(): BackendData = BackendData(
            stations = backendJson.decodeFromString(StationsFile.serializer(), read("stations.json")),
            timetable = backendJson.decodeFromString(TimetableFile.serializer(), read("timetable.json")),
            fares = backendJson.decodeFromString(FaresFile.serializer(), read("fares.json")),
            accounts = backendJson.decodeFromString(AccountsFile.serializer(), read("accounts.json")),
            bookings = backendJson.decodeFromString(BookingsFile.serializer(), read("bookings.json")),
            extras = backendJson.decodeFromString(ExtrasFile.serializer(), read("extras.json")),
            cmsStaticData = backendJson.parseToJsonElement(read("cms_static_data.json")) as JsonObject,
        )
    }
}
