/*
 * Composable function object that renders NoEmailButtons with the VerifyEmailViewState it holds,
 * usable wherever a (Composer, Int) lambda is expected.
 */
package app.noemail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class ViewStateContentLambda(
    val nullableParam: VerifyEmailViewState,
    val firstChanged: Int) : @Composable() (Composer, Int) -> Unit {
    @Composable
    override operator fun invoke(
        composer: Composer,
        changed: Int) {
        NoEmailButtons(
            state = nullableParam
        )
    }
}
