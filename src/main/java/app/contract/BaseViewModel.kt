/*
 * Gives subclass view models an apiService of type TService, built by ApiServiceFactory on first
 * access.
 */
package app.contract

import androidx.lifecycle.ViewModel
import lib.network.ApiServiceFactory

open class BaseViewModel<TService : Marker>(modelClass: Class<TService>) : ViewModel() {
    protected val apiService: TService by lazy {
        ApiServiceFactory.create(modelClass)
    }
}
