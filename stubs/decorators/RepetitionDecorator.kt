// Stand-in for an internal type of the Lorrovia feedback SDK's campaigns (not served): only what the
// app's copies of the SDK code use.
package decorators

import model.Event
import model.Rule

/** [rule], counting in [repetitionCount] how often its event came. */
class RepetitionDecorator(private val rule: Rule, var repetitionCount: Int = 0) : Rule {
    override fun execute(event: Event): Boolean = rule.execute(event).also { if (it) repetitionCount++ }

    override fun evaluate(event: Event, tags: Map<String, Any>): Boolean = rule.evaluate(event, tags)
}
