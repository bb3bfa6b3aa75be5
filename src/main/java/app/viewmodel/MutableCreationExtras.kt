/*
 * Creation extras whose map starts as a copy of another extras' entries.
 */
package app.viewmodel

class MutableCreationExtras : CreationExtras {
    constructor(flags: Int) : this(EmptyCreationExtras.INSTANCE)

    constructor(initialExtras: CreationExtras) : super() {
        map.putAll(initialExtras.map)
    }
}
