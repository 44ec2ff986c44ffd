/*
 * Copies accelerometer and gyroscope event values into the shared arrays on dataModule and
 * converts each event timestamp to wall-clock milliseconds. It then passes the sample to the
 * processor twice: once for queued merging and once as a row in the periodic CSV log. Each event
 * of another sensor type only goes on to processCsv.
 */
package com.ralvivo.bdetectorsdk.data

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.SystemClock

internal class SensorListener constructor(private val dataModule: DataModule) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                dataModule.accelCount++
                event.values.forEachIndexed { i, value ->
                    dataModule.accData[i] = value
                }
                val time = getMsTime(event)
                // A zero time marks a sample more than a minute old, so the sample is dropped and
                // this event skips processCsv.
                if (time == 0L) return
                // 가속도 데이터 오프로딩 및 CSV 기록
                dataModule.processor.processAccData(time, dataModule.accData[0], dataModule.accData[1], dataModule.accData[2])
                dataModule.processor.writeAccData(time, dataModule.accData)
            }
            Sensor.TYPE_GYROSCOPE -> {
                dataModule.gyroCount++
                event.values.forEachIndexed { i, value ->
                    dataModule.gyroData[i] = value
                }
                val time = getMsTime(event)
                if (time == 0L) return
                // 자이로 데이터 오프로딩 및 CSV 기록
                dataModule.processor.processGyroData(time, dataModule.gyroData[0], dataModule.gyroData[1], dataModule.gyroData[2])
                dataModule.processor.writeGyroData(time, dataModule.gyroData)
            }
        }

        dataModule.processor.processCsv()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private fun getMsTime(event: SensorEvent): Long {
        val curTime = System.currentTimeMillis()
        val bootTime = SystemClock.elapsedRealtime()
        val time = curTime - bootTime + event.timestamp / 1_000_000
        // The event timestamp counts nanoseconds since boot, so adding the wall-clock time of boot
        // turns it into epoch milliseconds. Example: curTime 1,000,000 and bootTime 400,000 with a
        // timestamp of 300,000,000,000 ns give 900,000. That sample is 100,000 ms old, more than
        // 60,000, so the method returns 0.
        return if (curTime - time > 60000) 0L else time
    }
}
