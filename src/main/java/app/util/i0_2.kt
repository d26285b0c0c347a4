package app.util

import app.fragment.base.BaseActivity
import core.CurrentActivityHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The current screen, when it is one of the app's [BaseActivity] screens. */
object i0_2 {
    val x: BaseActivity? get() = CurrentActivityHolder.currentActivity as? BaseActivity

    /** [modifier] with a shadow [elevation] dp deep, in [shape] (a rectangle when null); [defaults] is the compiled call's mask. */
    fun b0(modifier: Modifier, elevation: Float, shape: Shape?, defaults: Int): Modifier =
        modifier.shadow(elevation.dp, shape ?: RectangleShape)

    /** The change flags a composable passes on when it runs itself again (the served runtime keeps them as they are). */
    fun k0(flags: Int): Int = flags
}
