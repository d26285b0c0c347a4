// Stand-in for an internal type of the Lorrovia feedback SDK's forms (not served): only what the
// app's copies of the SDK code use.
package fields

/** A field of a form, holding a value of type [T]. */
interface FormField<T>
