package com.daldara.germanytravel.data.model

import android.content.Context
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
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The start-up check: the server's maintenance message and buyCoffee flag, then the VPN check. */
class CheckViewModel(private val context: Context, private val pref: PreferencesManager) : ViewModel() {
    val showDialogVpOff: MutableState<Boolean> = mutableStateOf(false)
    val resultCheck: MutableState<Boolean> = mutableStateOf(false)
    val messages: MutableState<String> = mutableStateOf("")

    fun fetchCheckData() {
        viewModelScope.launch(Dispatchers.IO) {
            val answer = try {
                val connection = URL("${AppInfoMe.shared.baseUrl}/api/check").openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                try {
                    val json = Gson().fromJson(connection.inputStream.bufferedReader().readText(), JsonObject::class.java)
                    val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    message to (json.get("buyCoffee")?.takeIf { !it.isJsonNull }?.asBoolean ?: false)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                if (answer == null) {
                    messages.value = context.getString(R.string.serverNotAnswering)
                } else {
                    val (message, buyCoffee) = answer
                    pref.saveData(KeyPr.buyCoffee, buyCoffee)
                    messages.value = message
                    if (message.isEmpty()) checkVpn()
                }
            }
        }
    }

    fun checkVpn() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isVpn = manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        if (isVpn) {
            showDialogVpOff.value = true
        } else {
            showDialogVpOff.value = false
            resultCheck.value = true
            pref.saveData(KeyPr.checking, true)
        }
    }
}
