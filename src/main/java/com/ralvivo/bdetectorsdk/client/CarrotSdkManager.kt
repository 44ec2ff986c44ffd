/*
 * Checks the ID, passes it to setDeviceId, and forwards start and stop to a TrackingManager built
 * from the same context and ID.
 */
package com.ralvivo.bdetectorsdk.client

import android.content.Context
import android.text.TextUtils
import com.ralvivo.bdetectorsdk.TrackingManager
import com.ralvivo.bdetectorsdk.err
import com.ralvivo.bdetectorsdk.setDeviceId

class CarrotSdkManager @Throws(Exception::class) constructor(context: Context, id: String) {
    private val trackingManager: TrackingManager

    init {
        trackingManager = TrackingManager(context, id)
        // Only exactly 11 digits pass; anything else logs and throws, though the TrackingManager
        // above is already created by then.
        if (id.length != 11 || !TextUtils.isDigitsOnly(id)) {
            err("ID는 핸드폰 번호 11자리 숫자여야 합니다.")
            throw Exception("ID는 핸드폰 번호 11자리 숫자여야 합니다.")
        } else {
            setDeviceId(context, id)
        }
    }

    fun start() {
        trackingManager.startTracking()
    }

    fun stop() {
        trackingManager.stopTracking()
    }
}
