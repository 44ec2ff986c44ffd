/*
 * Receives GPS fixes, copies each one into the DataModule's gpsData array and gpsCount, and hands
 * it to the Processor twice. The first call uses the fix's own time. The second uses a wall-clock
 * time derived from elapsed realtime.
 */
package com.ralvivo.bdetectorsdk.data

import android.location.Location
import android.os.Bundle
import android.os.SystemClock

class LocationListener(private val dataModule: DataModule) : android.location.LocationListener {
    override fun onLocationChanged(location: Location) {
        dataModule.gpsCount++
        dataModule.gpsData[0] = location.latitude
        dataModule.gpsData[1] = location.longitude
        dataModule.gpsData[2] = location.accuracy.toDouble()
        dataModule.gpsData[3] = location.altitude
        dataModule.gpsData[4] = location.bearing.toDouble()

        // processGpsData gets only latitude, longitude and accuracy, while writeGpsData gets the
        // whole five-slot array.
        dataModule.processor.processGpsData(location.time, dataModule.gpsData[0],
            dataModule.gpsData[1], dataModule.gpsData[2])
        dataModule.processor.writeGpsData(getMsTime(location.elapsedRealtimeNanos), dataModule.gpsData)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    // converts elapsed-realtime nanoseconds to wall-clock milliseconds
    private fun getMsTime(time: Long): Long {
        // Example: wall clock 1,000,000 ms, 400,000 ms since boot and a fix at 399,000,000,000 ns
        // give 1,000,000 - 400,000 + 399,000 = 999,000 ms.
        val systemTime = System.currentTimeMillis()
        val bootTime = SystemClock.elapsedRealtime()
        return systemTime - bootTime + (time / 1000000)
    }
}
