/*
 * Creates view models by finding the initializer registered for the requested class and calling it
 * with the creation extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    private val initializers = initializers

    /**
     * Without extras, the initializer receives CreationExtras.Empty.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, CreationExtras.Empty)

    fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The fold visits every initializer and keeps the result of the last whose class equals
        // modelClass exactly; no match leaves null, so the exception is thrown.
        return initializers.fold<ViewModelInitializer<*>, Any?>(null) { viewModel, initializer ->
            if (initializer.viewModelClass == modelClass)
                initializer.initializer.invoke(extras)
            else viewModel
        } as? T
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
