package misatra

/**
 * What the "from" label beside a journey's price says. A row keeps it as its [PriceFromOption]
 * code, one above its position here; LOYALTY_SPEND_AVAILABLE leaves the label to the row's return
 * and change flags (single or return, as the fares are priced), DEFAULT gives the return label.
 */
enum class SearchContext {
    LOYALTY_SPEND_AVAILABLE,
    BASIC_SEARCH,
    DEFAULT,
    FIND_MORE_TRAINS,
    LOYALTY_EARN_AVAILABLE,
    LOYALTY_EARN_AVAILABLE_INBOUND;

    val priceFromOption: PriceFromOption get() = ordinal + 1
}

/** A [SearchContext] as the journey row keeps it: its position plus one. */
typealias PriceFromOption = Int
