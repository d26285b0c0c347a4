/*
 * Marks a type that exposes the Container it resolves dependencies from.
 */
package app.injection

interface ContainerHolder {

    val container: Container

}
