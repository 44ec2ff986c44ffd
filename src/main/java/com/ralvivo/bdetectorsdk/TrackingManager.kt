/*
 * Starts and stops tracking by building network, data and bridge modules that each receive this
 * manager, and by sharing the isTracking flag with them. startTracking sets the flag, launches
 * certificate checking and the MQTT connection on the main scope, and starts sensor and GPS
 * collection right away without waiting for that coroutine. stopTracking clears the flag, closes
 * the data module and disconnects MQTT.
 */
package com.ralvivo.bdetectorsdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import com.ralvivo.bdetectorsdk.abstract_.TrackingManagerInterface
import com.ralvivo.bdetectorsdk.bridge.DataController
import com.ralvivo.bdetectorsdk.data.DataModule
import com.ralvivo.bdetectorsdk.network.NetworkModule
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TrackingManager(override val context: Context, id: String) :
    TrackingManagerInterface {

    init {
        // Runs on construction, so the native library is loaded before any module below is
        // created.
        System.loadLibrary("native-lib")
    }

    override var isTracking: Boolean = false
    /**
     * These modules are built in declaration order and get this manager before gogoId is assigned.
     */
    override val networkModule: NetworkModule = NetworkModule(this)
    override val dataModule: DataModule = DataModule(this)
    override val dataController: DataController = DataController(this)
    private val gogoId: String = id

    override fun startTracking() {
        isTracking = true
        // Returns at once because the work is launched in a coroutine, so data collection in the
        // next call starts first.
        connectMqtt()
        startSensorAndGps()
    }

    override fun stopTracking() {
        isTracking = false
        dataModule.close()
        networkModule.mqttDisconnect()
        log("stop tracking")
    }

    private fun connectMqtt() {
        // A new MainScope is created for each start, and stopTracking does not cancel it.
        MainScope().launch {
            // Drop expired certificates so that new ones get fetched
            if (checkCertificates(context) && needNewCertificates(context)) {
                deleteCertificates(context)
            }

            // Files already on disk are used as they are; otherwise the network module fetches
            // them with gogoId and reports success.
            val isExistCertificates = if (checkCertificates(context)) true
            else networkModule.getCertificates(context, gogoId)

            // If no certificates exist after the fetch, there is no MQTT connection, but data
            // collection still starts.
            // Tracking may have stopped while the certificates were fetched.
            if (!isExistCertificates || !isTracking) return@launch
            networkModule.mqttConnect()
        }
    }

    private fun startSensorAndGps() {
        // Runtime permission checks exist only from API 23; older versions grant permissions at
        // install.
        if (checkSdkIntAtLeast(Build.VERSION_CODES.M)) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                // A denied permission only shows a message; data collection still starts below.
                Toast.makeText(
                    context,
                    context.getString(R.string.alert_message_when_location_denied),
                    Toast.LENGTH_SHORT
                ).show()
        }
        dataModule.start()
    }
}
