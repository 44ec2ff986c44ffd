/*
 * Contract for the tracking manager: it exposes the context, the three modules and the isTracking
 * flag, and starts or stops tracking.
 */
package com.ralvivo.bdetectorsdk.abstract_

import android.content.Context
import com.ralvivo.bdetectorsdk.bridge.DataController
import com.ralvivo.bdetectorsdk.data.DataModule
import com.ralvivo.bdetectorsdk.network.NetworkModule

interface TrackingManagerInterface {
    val context: Context
    val networkModule: NetworkModule
    val dataModule: DataModule
    val dataController: DataController
    var isTracking: Boolean
    fun startTracking()
    fun stopTracking()
}
