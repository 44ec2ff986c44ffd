package com.ralvivo.bdetectorsdk.data

import com.ralvivo.bdetectorsdk.err
import com.ralvivo.bdetectorsdk.getSeconds
import com.ralvivo.bdetectorsdk.makeGzip
import java.util.Locale
import java.util.Timer
import java.util.concurrent.Executors

/**
 * Samples sit in fixed ring buffers with one slot kept empty: WP == RP means empty and (WP + 1) %
 * size == RP means full. This leaves size - 1 usable entries, for example 99 for acc.
 */
internal class Processor(private val dataModule: DataModule) {

    // Queue Size
    companion object {
        private const val ACC_Q_SIZE		= 100
        private const val GYRO_Q_SIZE		= 100
        private const val GPS_Q_SIZE		= 5
        private const val ACC_GYRO_Q_SIZE	= 100

        private const val ACC_NUM			= 3
        private const val GYRO_NUM			= 3
        private const val GPS_NUM			= 5
        private const val ACC_GYRO_NUM		= 3
    }

    // Acc Queue
    private val accTimeQ    = LongArray(ACC_Q_SIZE)
    private val accQ        = Array(ACC_Q_SIZE) { FloatArray(ACC_NUM) }
    private var accQWP 		= 0
    private var accQRP 		= 0

    // GYRO Queue
    private val gyroTimeQ   = LongArray(GYRO_Q_SIZE)
    private val gyroQ       = Array(GYRO_Q_SIZE) { FloatArray(GYRO_NUM) }
    private var gyroQWP 	= 0
    private var gyroQRP 	= 0

    // GPS Queue
    private val gpsTimeQ	= LongArray(GPS_Q_SIZE)
    private val gpsQ		= Array(GPS_Q_SIZE) { DoubleArray(GPS_NUM) }
    private var gpsQWP 		= 0
    private var gpsQRP 		= 0

    // Acc+Gyro Queue
    private val accGyroTimeQ	= LongArray(ACC_GYRO_Q_SIZE)
    private val isAccQ			= BooleanArray(ACC_GYRO_Q_SIZE)
    private val accGyroQ		= Array(ACC_GYRO_Q_SIZE) { FloatArray(ACC_GYRO_NUM) }
    private var accGyroQWP 		= 0
    private var accGyroQRP 		= 0

    // thread
    private val executor            = Executors.newSingleThreadExecutor()

    // CSV Data
    private val dataToSend			= StringBuilder()
    private val sensorData			= StringBuilder()

    private var count				= 0
    private var timer				: Timer? = null

    // 가속도 데이터 처리
    fun processAccData(time: Long, accX: Float, accY: Float, accZ: Float) {
        // Queue work runs on this single-thread executor, so the ring buffers are only touched
        // from that thread, in the order the tasks were submitted. The shared sample array is
        // copied now: the next event overwrites it before the task may run.
        val acc = dataModule.accData.copyOf()
        executor.execute {
            dataModule.nAccData(time, accX, accY, accZ)
            accData(time = time, acc = acc)
            dataModule.calDisplayTime(time)
        }
    }

    // 자이로 데이터 처리
    fun processGyroData(time: Long, gyroX: Float, gyroY: Float, gyroZ: Float) {
        val gyro = dataModule.gyroData.copyOf()
        executor.execute {
            dataModule.nGyroData(time, gyroX, gyroY, gyroZ)
            gyroData(time = time, gyro = gyro)
        }
    }

    // GPS 데이터 처리
    fun processGpsData(time: Long, lat: Double, lon: Double, acc: Double) {
        val gps = dataModule.gpsData.copyOf()
        executor.execute {
            dataModule.nGpsData(time, lat, lon, acc)
            gpsData(time = time, gps = gps)
        }
    }

    // CSV 기록 트리거 처리
    fun processCsv() {
        // Comparing against the stored old counter yields one CSV line per counter change, however
        // many sensor events arrive in between.
        if(dataModule.sensorDpCount != dataModule.oldSensorDpCount) {
            dataModule.oldSensorDpCount = dataModule.sensorDpCount
            executor.execute {
                val csvLine = dataModule.nGetCSV()
                if (csvLine != null) {
                    appendCsv(csvLine)
                }
            }
        }
        if(dataModule.hzDpCount != dataModule.oldHzDpCount) {
            dataModule.oldHzDpCount = dataModule.hzDpCount
            dataModule.elapsedTime = System.currentTimeMillis() - dataModule.startTime

            dataModule.oldAccelCount = dataModule.accelCount
            dataModule.oldGyroCount = dataModule.gyroCount
            dataModule.oldGPSCount = dataModule.gpsCount

            // Adding elapsedTime moves startTime up to the moment of this check, so the next
            // elapsedTime covers only the following interval.
            dataModule.startTime += dataModule.elapsedTime
        }
    }

    fun writeGpsData(time: Long, gpsData: DoubleArray) {
        // Rows share twelve columns: time, five GPS values, three acc and three gyro. Each writer
        // fills only its own columns and leaves the rest empty. Locale.US keeps the decimal point
        // a point, so a comma locale can't shift the columns.
        val logData = String.format(Locale.US, "$time,%.6f,%.6f,%.6f,%.6f,%.6f,,,,,,\n", gpsData[0], gpsData[1], gpsData[2], gpsData[3], gpsData[4])
        synchronized(sensorData) { sensorData.append(logData) }
    }

    fun writeAccData(time: Long, accData: FloatArray) {
        val logData = String.format(Locale.US, "$time,,,,,,%.6f,%.6f,%.6f,,,\n", accData[0], accData[1], accData[2])
        synchronized(sensorData) { sensorData.append(logData) }
    }

    fun writeGyroData(time: Long, gyroData: FloatArray) {
        val logData = String.format(Locale.US, "$time,,,,,,,,,%.6f,%.6f,%.6f\n", gyroData[0], gyroData[1], gyroData[2])
        synchronized(sensorData) { sensorData.append(logData) }
    }

    // 리소스 해제
    fun close() {
        executor.shutdown()
    }

    // 이하 기존 계산/처리 메서드들 (accData, gyroData 등)은 모두 비공개(private)로 선언합니다.
    private fun accData(time: Long, acc: FloatArray) {
        // A full acc queue is drained by merging 50 entries into the acc+gyro queue, so the new
        // sample is not dropped.
        if((accQWP + 1) % ACC_Q_SIZE == accQRP) {
            sortAccGyro()
        }

        System.arraycopy(acc, 0, accQ[accQWP], 0, acc.size)
        accTimeQ[accQWP] = time

        accQWP = (accQWP + 1) % ACC_Q_SIZE
    }

    private fun gyroData(time: Long, gyro: FloatArray) {
        if((gyroQWP + 1) % GYRO_Q_SIZE == gyroQRP) {
            sortAccGyro()
        }
        // Still full: every gyro sample is later than all acc samples, so the oldest one goes to
        // the merged queue in order rather than being overwritten.
        if((gyroQWP + 1) % GYRO_Q_SIZE == gyroQRP) {
            toAccGyroQ(isAcc = false, msTime = gyroTimeQ[gyroQRP], sensor = gyroQ[gyroQRP])
            gyroQRP = (gyroQRP + 1) % GYRO_Q_SIZE
        }

        System.arraycopy(gyro, 0, gyroQ[gyroQWP], 0, gyro.size)
        gyroTimeQ[gyroQWP] = time

        gyroQWP = (gyroQWP + 1) % GYRO_Q_SIZE
    }

    private fun gpsData(time: Long, gps: DoubleArray) {
        // GPS holds only four entries. When it is full, the new fix is logged and discarded.
        if((gpsQWP + 1) % GPS_Q_SIZE == gpsQRP) {
            err("gps: over GPS_Q_SIZE")
            return
        }

        System.arraycopy(gps, 0, gpsQ[gpsQWP], 0, gps.size)
        gpsTimeQ[gpsQWP] = time

        gpsQWP = (gpsQWP + 1) % GPS_Q_SIZE
    }

    private fun appendCsv(csv: String) {
        count++
        dataToSend.append(csv.replace(" ", "") + "\n")

        // Every 60 CSV lines are gzipped and enqueued as one batch, then the buffer starts empty
        // again.
        if (count >= 60) {

            dataModule.enqueueData(data = makeGzip(dataToSend.toString()))

            count = 0
            dataToSend.setLength(0) // StringBuilder 초기화
        }
    }

    private fun toAccGyroQ(isAcc: Boolean, msTime: Long, sensor: FloatArray) {
        // When the merged queue is full, writeData advances its read pointer to free slots before
        // the write.
        if((accGyroQWP + 1) % ACC_GYRO_Q_SIZE == accGyroQRP) {
            writeData()
        }

        isAccQ[accGyroQWP] = isAcc
        accGyroTimeQ[accGyroQWP] = msTime
        System.arraycopy(sensor, 0, accGyroQ[accGyroQWP], 0, sensor.size)

        accGyroQWP = (accGyroQWP + 1) % ACC_GYRO_Q_SIZE
    }

    private fun sortAccGyro() {
        var gTime: Long

        // tuning 변수
        val checkSize = 50
        val acceptableGap = 0

        for (i in 0 until checkSize) {
            // An empty acc queue ends the merge: its read pointer must not pass the write pointer.
            if (accQRP == accQWP) break
            // A time of 0 marks an empty gyro queue and ends the inner loop.
            gTime = if (gyroQRP != gyroQWP) gyroTimeQ[gyroQRP] else 0

            // Gyro samples strictly earlier than the current acc sample go first (acceptableGap
            // 0), which keeps the merged queue in time order.
            while (gTime < accTimeQ[accQRP] + acceptableGap && gTime != 0L) {
                toAccGyroQ(isAcc = false, msTime = gyroTimeQ[gyroQRP], sensor = gyroQ[gyroQRP])

                gyroQRP = (gyroQRP + 1) % GYRO_Q_SIZE
                gTime = if (gyroQRP != gyroQWP) gyroTimeQ[gyroQRP] else 0
            }

            // Each pass moves exactly one acc sample, so one call moves up to checkSize (50) of them.
            toAccGyroQ(isAcc = true, msTime = accTimeQ[accQRP], sensor = accQ[accQRP])

            accQRP = (accQRP + 1) % ACC_Q_SIZE
        }
    }

    private fun writeData() {
        var gpsTime			: Long	// gps time

        // tuning 변수
        val checkSize		= 50
        val acceptableGap	= 0

        for (i in 0 until checkSize) {
            // gps time update
            gpsTime = if(gpsQRP != gpsQWP)
                gpsTimeQ[gpsQRP]	// update
            else
                0					// empty

            // A gpsTime of 0 means there are no GPS entries, so merged entries are skipped without
            // a GPS match.
            if(gpsTime >= accGyroTimeQ[accGyroQRP] - acceptableGap || gpsTime == 0L) { // acceptable gap
                // A GPS fix with exactly the merged entry's time is consumed together with it.
                if (gpsTime == accGyroTimeQ[accGyroQRP]) {
                    // Two consecutive merged entries with the same time are skipped as a pair.
                    if (gpsTime == accGyroTimeQ[(accGyroQRP + 1) % ACC_GYRO_Q_SIZE]) { // sTime == sTime[idx+1]
                        accGyroQRP = (accGyroQRP + 2) % ACC_GYRO_Q_SIZE
                    } else {
                        accGyroQRP = (accGyroQRP + 1) % ACC_GYRO_Q_SIZE
                    }
                    gpsQRP = (gpsQRP + 1) % GPS_Q_SIZE
                } else {
                    if(accGyroTimeQ[accGyroQRP] == accGyroTimeQ[(accGyroQRP + 1) % ACC_GYRO_Q_SIZE]) { // sTime[idx] == sTime[idx+1]
                        accGyroQRP = (accGyroQRP + 2) % ACC_GYRO_Q_SIZE
                    } else {
                        accGyroQRP = (accGyroQRP + 1) % ACC_GYRO_Q_SIZE
                    }
                }
            } else {
                // GPS의 시간이 가속도의 시간보다 작을 경우 GPS의 데이터를 제거한다
                gpsQRP = (gpsQRP + 1) % GPS_Q_SIZE
            }
        }
    }

    fun startDataTimer() {
        // Cancelling first keeps at most one timer running.
        stopDataTimer()

        val delayMillis = getSeconds(4)

        // With initialDelay 0 the first batch, possibly empty, is sent at once. Later batches
        // follow every getSeconds(4).
        timer = kotlin.concurrent.timer(initialDelay = 0, period = delayMillis) {

            // The writers append under the same lock, so no row lands between reading and clearing.
            synchronized(sensorData) {
                dataModule.enqueueData(sensor = true, data = makeGzip(sensorData.toString()))

                // 데이터 초기화
                sensorData.setLength(0)
            }
        }
    }

    fun stopDataTimer() {
        timer?.cancel()
        timer = null
    }
}
