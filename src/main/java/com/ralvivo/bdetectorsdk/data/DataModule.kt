/*
 * Collects accelerometer, gyroscope and GPS input, configures a native detector with fixed
 * thresholds while it is constructed, and passes byte arrays on to the tracking manager's
 * DataController. start() registers the listeners and starts the Processor's timer, and close()
 * undoes both. LocationListener writes its fixes into the shared gpsData array and gpsCount
 * through this module. calDisplayTime keeps two fixed-step tick counts driven only by the
 * timestamps passed to it. Because the init block calls native code, the native library must be
 * loaded before a DataModule is created.
 */
package com.ralvivo.bdetectorsdk.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Build
import com.ralvivo.bdetectorsdk.abstract_.TrackingManagerInterface

class DataModule(private val manager: TrackingManagerInterface) {
    companion object {
        /**
         * Step sizes in milliseconds for calDisplayTime: sensorDpCount rises once per 200 ms step
         * and hzDpCount once per 5000 ms step.
         */
        private const val SENSOR_DP_TIME = 200L
        private const val HZ_DP_TIME = 5000L

        // Detection
        private const val MIN_SPEED_BEHAVIOR = 5.0f
        /**
         * Passed unchanged to nInitBDetector in the init block, in this order. The *_MS_TIME
         * values are Int because that function takes Int there.
         */
        private const val H_ACCEL_THRES = 10.0f
        private const val H_BRAKE_THRES = -10.0f
        private const val H_TURN_MIN_SPEED = 15.0f
        private const val H_TURN_RANGE_MS_TIME = 3000
        private const val H_TURN_MIN_RAD = 1.0471967f
        private const val H_TURN_MAX_RAD = 2.7925246f
        private const val H_LANE_CHG_MIN_SPEED = 20.0f
        private const val H_LANE_CHG_RANGE_MS_TIME = 5000
        private const val H_LANE_CHG_MIN_RAD = 0.17453279f
        private const val H_LANE_CHG_OFFSET_RAD = 0.03490656f
        private const val USING_PHONE_MIN_SPEED = 20.0f
        private const val USING_PHONE_RANGE_MS_TIME = 3000
        private const val USING_PHONE_MIN_RAD = 2.0943935f
        private const val USING_PHONE_MOV_STRAIGHT_RAD = 0.08726639f
        private const val ZIGZAG_MIN_SPEED = 20.0f
        private const val ZIGZAG_RANGE_MS_TIME = 10000
        private const val ZIGZAG_CENTRI_THRES = 8.0f
        private const val ZIGZAG_CENTRI_CNT = 5
    }

    // Sensor
    var accelCount = 0
    var gyroCount = 0
    var gpsCount = 0
    var oldAccelCount = 0
    var oldGyroCount = 0
    var oldGPSCount = 0
    var sensorDpCount = 0L
    var hzDpCount = 0L
    /**
     * calDisplayTime zeroes these two on its first call, together with the matching counts.
     */
    var oldSensorDpCount = 0L
    var oldHzDpCount = 0L

    private val sensorManager: SensorManager = manager.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val sensorListener: SensorListener = SensorListener(this)
    private val locationManager: LocationManager = manager.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * LocationListener gets this module so it can update gpsData and gpsCount and reach processor.
     */
    private val locationListener: LocationListener = LocationListener(this)
    internal val processor = Processor(this)

    /**
     * Both are set when the module is constructed, not when start() runs.
     */
    var startTime = System.currentTimeMillis()
    var elapsedTime = startTime

    /**
     * Runs after the services above are obtained. If the native library is not loaded, the
     * external call throws UnsatisfiedLinkError and construction fails.
     */
    init {
        nInitBDetector(
            MIN_SPEED_BEHAVIOR,
            H_ACCEL_THRES,
            H_BRAKE_THRES,
            H_TURN_MIN_SPEED,
            H_TURN_RANGE_MS_TIME,
            H_TURN_MIN_RAD,
            H_TURN_MAX_RAD,
            H_LANE_CHG_MIN_SPEED,
            H_LANE_CHG_RANGE_MS_TIME,
            H_LANE_CHG_MIN_RAD,
            H_LANE_CHG_OFFSET_RAD,
            USING_PHONE_MIN_SPEED,
            USING_PHONE_RANGE_MS_TIME,
            USING_PHONE_MIN_RAD,
            USING_PHONE_MOV_STRAIGHT_RAD,
            ZIGZAG_MIN_SPEED,
            ZIGZAG_RANGE_MS_TIME,
            ZIGZAG_CENTRI_THRES,
            ZIGZAG_CENTRI_CNT
        )
    }

    val accData = FloatArray(3)
    val gyroData = FloatArray(3)
    /**
     * The first three slots match the lat, lon and acc parameters of nGpsData.
     */
    val gpsData = DoubleArray(5) // [LAT, LON, ACCURACY, ALT, HEAD]

    /*start collecting sensor data*/
    fun start() {
        // register sensor listener
        val accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        listOf(accSensor, gyroSensor).forEach { sensor ->
            sensorManager.registerListener(sensorListener, sensor, 20000)
        }
        // register location listener
        if (checkLocationPermission()) {
            // A minimum time and distance of zero ask for every fix. Without the permission, no
            // location updates are requested, but the sensors and the timer still start.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
        }
        // start SENSOR TIMER
        processor.startDataTimer()
    }

    /*stop collecting sensor data*/
    fun close() {
        // One call unregisters both sensors. removeUpdates runs even if updates were never
        // requested.
        sensorManager.unregisterListener(sensorListener)
        locationManager.removeUpdates(locationListener)
        // stop SENSOR TIMER
        processor.stopDataTimer()
    }

    /*pass data to the data controller; sensor data is dropped while not connected*/
    fun enqueueData(data: ByteArray, sensor: Boolean = false) {
        // isConnected is compared to true, so null counts as not connected. Non-sensor data skips
        // this check, and DataController buffers it while it cannot publish.
        if (sensor && !(manager.networkModule.isConnected == true)) {
            return
        }
        manager.dataController.enqueue(data)
    }

    fun calDisplayTime(msTime: Long) {
        // The first call only fixes the base time, and each later call moves the base forward by
        // at most one step. Example: a first call at 1000, then a call at 1250, gives base 1200
        // and count 1; a call at 1650 then gives base 1400 and count 2. Calls spaced farther apart
        // than a step fall behind and catch up one step per call.
        when {
            // calculate SENSOR_DP_TIME
            !sensorDpStartedFlag -> {
                sensorDpStartedFlag = true
                oldSensorDpTime = msTime
                sensorDpCount = 0
                oldSensorDpCount = 0
            }
            msTime - oldSensorDpTime >= SENSOR_DP_TIME -> {
                oldSensorDpTime += SENSOR_DP_TIME
                sensorDpCount++
            }
        }
        when {
            // calculate HZ_DP_TIME
            !hzDpStartedFlag -> {
                hzDpStartedFlag = true
                oldHzDpTime = msTime
                hzDpCount = 0
                oldHzDpCount = 0
            }
            // Same scheme with 5000 ms steps: base 0 and a call at 12000 move the base to 5000 and
            // raise hzDpCount by one.
            msTime - oldHzDpTime >= HZ_DP_TIME -> {
                oldHzDpTime += HZ_DP_TIME
                hzDpCount++
            }
        }
    }

    /**
     * These become true on the first calDisplayTime call, which then only records the base time.
     */
    var sensorDpStartedFlag = false
    var hzDpStartedFlag = false

    var oldSensorDpTime: Long = 0
    var oldHzDpTime: Long = 0

    private fun checkLocationPermission(): Boolean {
        // Below API 23 this returns false, so GPS is never requested there. Coarse location
        // permission alone does not pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                manager.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * These are native entry points, so each call needs the implementing library to be loaded.
     */
    external fun nAccData(msTime: Long, gx: Float, gy: Float, gz: Float)
    external fun nGyroData(msTime: Long, ax: Float, ay: Float, az: Float)
    external fun nGetAttData(): FloatArray
    external fun nGetAccString(): String
    external fun nGetGyroString(): String

    /**
     * The parameter order matches the order in which init passes the companion constants.
     */
    external fun nInitBDetector(
        minSpeedBehavior: Float, hAccelThres: Float,

        hBrakeThres: Float,
        hTurnMinSpeed: Float, hTurnRangeMsTime: Int, hTurnMinRad: Float, hTurnMaxRad: Float,
        hLaneChgMinSpeed: Float, hLaneChgRangeMsTime: Int, hLaneChgMinRad: Float,
        hLaneChgOffsetRad: Float,
        usingPhoneMinSpeed: Float, usingPhoneRangeMsTime: Int, usingPhoneMinRad: Float,
        usingPhoneMovStraightRad: Float,
        zigzagMinSpeed: Float, zigzagRangeMsTime: Int, zigzagCentriThres: Float,
        zigzagCentriCnt: Int
    )
    private external fun nCloseBDetector()
    external fun nGetAngleString(): String

    external fun nGpsData(msTime: Long, lat: Double, lon: Double, acc: Double)
    external fun nGetGpsString(): String
    external fun nGetCSV(): String
}
