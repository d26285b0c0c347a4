/*
 * Composable function object that renders the full content screen with the VerifyEmailActions it
 * holds, usable wherever a (Composer, Int) lambda is expected.
 */
package app.noemail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class ViewModelContentLambda(
    val nullableParam: VerifyEmailActions,
    val firstChanged: Int) : @Composable() (Composer, Int) -> Unit {
    @Composable
    override operator fun invoke(
        composer: Composer,
        changed: Int) {
        content(
            actions = nullableParam
        )
    }
}
