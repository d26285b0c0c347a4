// Stand-in for internal types of the Lorrovia feedback SDK's form screens (not served): only what the
// app's copies of the SDK code use.
package presentation

/** A presenter of views of type [V]. */
interface Presenter<V>

/** The presenter of a whole form, which a banner shows its content for. */
interface BasePresenter
