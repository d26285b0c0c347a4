package xi

/** A presenter whose view hands the user's answers to callbacks of type [C]. */
interface ViewCallbacks<C>
