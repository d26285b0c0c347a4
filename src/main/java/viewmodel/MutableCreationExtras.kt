/*
 * Editable creation extras, copied from another set or starting empty.
 */
package viewmodel

class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {

    constructor() : this(CreationExtras.Empty)

    init {
        extras.putAll(initialExtras.extras)
    }

}
