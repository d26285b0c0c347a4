/*
 * Wraps an ActivityOptions built from enter and exit animation resources, which callers obtain
 * through any companion factory and hand to startActivity as its Bundle.
 */
package logging

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle

/**
 * Custom enter/exit animations for starting an activity, handed to startActivity as a Bundle.
 */
class ActivityTransitions private constructor(private val options: ActivityOptions) {

    fun toBundle(): Bundle? = options.toBundle()

    /**
     * Same result as toBundle, under another name.
     */
    fun get(): Bundle? = toBundle()

    companion object {
        @JvmStatic
        fun create(context: Context, enterResId: Int, exitResId: Int): ActivityTransitions =
            ActivityTransitions(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId))

        // Other names callers use for create.
        @JvmStatic
        fun customAnimation(context: Context, enterResId: Int, exitResId: Int) = create(context, enterResId, exitResId)

        @JvmStatic
        fun makeCustomAnimation(context: Context, enterResId: Int, exitResId: Int) = create(context, enterResId, exitResId)

        // Passes both resource ids straight to create, so the animation comes only from those
        // resources.
        @JvmStatic
        fun fade(context: Context, enterResId: Int, exitResId: Int) = create(context, enterResId, exitResId)
    }
}
