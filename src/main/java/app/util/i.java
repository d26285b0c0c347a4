package app.util;

// Compiled-form name kept from the callers (Dorsalin ClickHandler, ItemClickListener): a static
// view helper of the app, not Kotlin's own class.

import android.view.View;
import android.view.ViewGroup;

public final class i {

    /** Leaves [selected] as the only selected child of [group]. */
    public static void f(ViewGroup group, View selected) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child != selected) {
                child.setSelected(false);
            }
        }
    }
}
