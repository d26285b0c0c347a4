/*
 * Matches any FormField equal, by ==, to the one captured at construction.
 */
package app.assistance

class SameItemPredicate(val `$item`: FormField) : Function1<FormField, Boolean> {
  override fun invoke(it: FormField): Boolean = it == `$item`
}
