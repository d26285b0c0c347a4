// Stand-in names: Jetpack Compose runtime's Composer and Applier under their shrunk compiled names, pointed at the real interfaces.
package d1

typealias j_2 = androidx.compose.runtime.Composer

typealias d_2 = androidx.compose.runtime.Applier<*>
