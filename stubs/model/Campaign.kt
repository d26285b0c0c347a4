// Stand-in for internal types of the Lorrovia feedback SDK's campaigns (not served): only what the
// app's copies of the SDK code use.
package model

/** An app event that can trigger campaigns. */
class Event(val eventAction: String)

/** A campaign's trigger rule. */
interface Rule {
    /** Whether [event] is the one the campaign waits for. */
    fun execute(event: Event): Boolean

    /** Whether the campaign shows for [event] with the app's custom variables [tags]. */
    fun evaluate(event: Event, tags: Map<String, Any>): Boolean
}

/** A campaign's targeting: its trigger [rule]. */
class CampaignTargeting(val rule: Rule?)

/**
 * A campaign: form [formId], shown [displayCount] of at most [maxDisplayCount] times, last at
 * [displayTimestamp] (seconds), counting again after [resetTimer] seconds (never when 0).
 */
class Campaign(
    val id: String,
    val formId: String,
    val status: String,
    val createdAt: Long,
    var displayCount: Int,
    val maxDisplayCount: Int,
    val displayTimestamp: Long,
    val resetTimer: Long,
    val ttrCampaign: CampaignTargeting?,
) {
    companion object {
        /** The repetition counter in [rule], when it has one. */
        fun getRepetitionDecorator(rule: Rule): decorators.RepetitionDecorator? = rule as? decorators.RepetitionDecorator
    }
}

/** Newest campaigns first. */
class CampaignComparator : Comparator<Campaign> {
    override fun compare(a: Campaign, b: Campaign): Int = b.createdAt.compareTo(a.createdAt)
}

/** A campaign's form, as the JSON the service gave for [formId]. */
class Form(val formId: String, val json: String)
