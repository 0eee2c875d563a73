/*
 * A LiveData of whether a default network exists. init stores the connectivity service once. The
 * LiveData lifecycle then registers the callback while observers are active and removes it when
 * none remain. The callback posts updates from the system's thread, while onActive sets the first
 * value directly.
 */
package com.obmelio.recipeappsframe

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/** True while the system reports a default network; BaseActivity calls init. */
object NetworkStatusObserver : LiveData<Boolean>() {
    private var connectivityManager: ConnectivityManager? = null
    private var registeredWith: ConnectivityManager? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = postValue(true)
        override fun onLost(network: Network) = postValue(false)
    }

    fun init(context: Context) {
        if (connectivityManager == null) {
            connectivityManager = context.applicationContext.getSystemService(ConnectivityManager::class.java)
            // Observers attached before init have already triggered onActive with no manager, so
            // it is rerun here to register the callback.
            if (hasActiveObservers()) onActive()
        }
    }

    override fun onActive() {
        // Without init there is nothing to register, and the value stays unset.
        val manager = connectivityManager ?: return
        value = manager.activeNetwork != null
        manager.registerDefaultNetworkCallback(callback)
        // The manager the callback went to is kept, so onInactive unregisters only what was
        // registered.
        registeredWith = manager
    }

    override fun onInactive() {
        registeredWith?.unregisterNetworkCallback(callback)
        registeredWith = null
    }
}
