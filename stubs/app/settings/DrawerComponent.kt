// Stand-in for a library callback interface (under a shrunk name, library not identifiable from the
// merged callback class that implements it); it declares no members.
package app.settings

interface DrawerComponent {
    interface Callback
}
