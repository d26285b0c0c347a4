// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its animation ComplexDouble (spring maths); only the members the app calls.
package animation

/** A complex number: [real] + [imaginary]·i. */
data class Complex(val real: Double, val imaginary: Double)
