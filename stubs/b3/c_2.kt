// Stand-in name: Compose UI's Density under its shrunk compiled name, pointed at the real interface.
package b3

typealias c_2 = androidx.compose.ui.unit.Density
