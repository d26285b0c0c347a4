package app.util

import app.fragment.base.BaseActivity
import core.CurrentActivityHolder

/** The current screen, when it is one of the app's [BaseActivity] screens. */
object i0_2 {
    val x: BaseActivity? get() = CurrentActivityHolder.currentActivity as? BaseActivity
}
