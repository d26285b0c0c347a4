package app.config2

/** Called when the user's session is cleared, to remove what the app holds about them. */
interface ClearUserDataFunction : () -> Unit
