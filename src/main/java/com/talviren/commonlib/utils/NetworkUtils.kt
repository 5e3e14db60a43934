package com.talviren.commonlib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.talviren.commonlib.base.AppContextHolder
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI

object NetworkUtils {

    fun isNetworkAvailable(): Boolean {
        val networkInfo = connectivityManager().activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * True when any network the system knows carries the VPN transport.
     */
    fun isVpnConnected(): Boolean {
        val manager = connectivityManager()
        return manager.allNetworks.any { network ->
            manager.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
    }

    /**
     * True when the process has an HTTP proxy: the http.proxyHost property is set, or the default
     * ProxySelector picks a proxy other than DIRECT for a plain http address.
     */
    @Suppress("UNUSED_PARAMETER")
    fun isProxyEnabled(context: Context): Boolean {
        val proxyHost = System.getProperty("http.proxyHost")
        if (!proxyHost.isNullOrEmpty()) {
            return true
        }
        val proxies = ProxySelector.getDefault()?.select(URI("http://example.com/")) ?: return false
        return proxies.any { it.type() != Proxy.Type.DIRECT }
    }

    private fun connectivityManager(): ConnectivityManager {
        return AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
