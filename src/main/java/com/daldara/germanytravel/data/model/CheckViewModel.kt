/*
 * Asks the server's /api/check endpoint for a message and a buyCoffee flag, off the main thread,
 * and publishes the outcome through Compose states. A failed request leaves the message set to
 * serverNotAnswering. A reply stores buyCoffee in preferences and shows its message. Only an empty
 * message goes on to checkVpn, which either raises the VPN dialog or marks the check as passed in
 * both resultCheck and the checking preference.
 */
package com.daldara.germanytravel.data.model

import android.content.Context
import android.util.Log
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daldara.germanytravel.Helper.AppInfoMe
import com.daldara.germanytravel.Helper.KeyPr
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.R
import com.google.gson.Gson
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The server's answer to the start-up check. */
private class CheckAnswer(val message: String?, val buyCoffee: Boolean)

/** The start-up check: the server's maintenance message and buyCoffee flag, then the VPN check. */
class CheckViewModel(private val context: Context, private val pref: PreferencesManager) : ViewModel() {
    /**
     * True while the active network runs over a VPN transport.
     */
    val showDialogVpOff: MutableState<Boolean> = mutableStateOf(false)
    val resultCheck: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A non-empty value is either the server's message or the error text; either one stops the
     * check before the VPN step.
     */
    val messages: MutableState<String> = mutableStateOf("")

    fun fetchCheckData() {
        viewModelScope.launch {
            val answer = try {
                withContext(Dispatchers.IO) {
                    // URL.readText blocks, so it runs on Dispatchers.IO, while the states are set
                    // back on the view model's scope.
                    Gson().fromJson(URL("${AppInfoMe.shared.baseUrl}/api/check").readText(), CheckAnswer::class.java)
                }
            } catch (e: Exception) {
                Log.e("CheckViewModel", "check failed", e)
                null
            }
            if (answer == null) {
                messages.value = context.getString(R.string.serverNotAnswering)
            } else {
                pref.saveData(KeyPr.buyCoffee, answer.buyCoffee)
                messages.value = answer.message ?: ""
                // A null or empty message is the only path that continues to the VPN check.
                if (messages.value.isEmpty()) checkVpn()
            }
        }
    }

    fun checkVpn() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // getNetworkCapabilities gives null when there is no active network, and == true counts
        // that as no VPN, so such a device passes the check.
        val isVpn = manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        if (isVpn) {
            showDialogVpOff.value = true
        } else {
            // Cleared here so that a later call made after the VPN is turned off hides the dialog.
            showDialogVpOff.value = false
            resultCheck.value = true
            // Persisted so that the passed check is also readable from preferences, not only from
            // resultCheck.
            pref.saveData(KeyPr.checking, true)
        }
    }
}
