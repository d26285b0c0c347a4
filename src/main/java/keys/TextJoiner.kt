package keys

/**
 * The search form's storage keys, addressed by numeric id (0 to 17; e.g. 6-8 railcards, 12-14
 * adults and 15-17 children, one per search mode). The keys' own text is not given by the code,
 * so each key is named after its id.
 */
object TextJoiner {

    private const val COUNT = 18

    fun allIds(): List<Int> = (0 until COUNT).toList()

    fun keyOf(id: Int): String = "SEARCH_FORM_KEY_$id"
}
