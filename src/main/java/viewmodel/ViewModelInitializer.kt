/*
 * Pairs a view model class with the function building it from extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    val viewModelClass: Class<T>,
    val initializer: (CreationExtras) -> T
)
