/*
 * Orders journeys by whether the rule finds identifiers: compareValues ranks false below true, so
 * journeys without identifiers sort first.
 */
package app.journey5

class JourneyComparator(private val rule: JourneyMapper) : Comparator<JourneyData> {
    override fun compare(o1: JourneyData, o2: JourneyData): Int {
        return compareValues(!rule.hasNoIdentifiers(o1), !rule.hasNoIdentifiers(o2))
    }
}
