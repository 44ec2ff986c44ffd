/*
 * Shared helpers: logging, one cached SharedPreferences instance for device and MQTT settings,
 * client certificate and key files in filesDir, a certificate validation date, millisecond
 * conversions, date formatting and gzip compression. The certificate helpers work together:
 * needNewCertificates compares the current time with the date written by setValidationDate, and
 * deleteCertificates clears the files so that checkCertificates reports them missing.
 */
package com.ralvivo.bdetectorsdk

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPOutputStream

/**
 * Filled on the first getShared call and reused afterwards, whatever context is passed later.
 */
private var shared: SharedPreferences? = null
const val SHARED_MQTT_INFO = "s1"
const val SHARED_DEVICE_ID = "s2"
const val SHARED_MQTT_SERIAL = "s3"
const val SHARED_MQTT_KEEP_ALIVE = "s4"
const val SHARED_MQTT_SERVER_URL = "s5"
const val SHARED_VALIDATION_DATE = "s6"
const val FILE_CERT_CLIENT = "f1"
const val FILE_KEY_CLIENT = "f2"
/**
 * Default when no validation date is stored, so needNewCertificates is false until
 * setValidationDate runs.
 */
const val MAX_VALIDATION_DATE = 9999999999999L
const val MQTT_VERSION = "1.0.1"
const val DEVICE_ID_PREFIX = "BIK1_0000"
const val LOGGER_ON = true
const val IS_DEV = false

fun log(message: Any?) {
    if (!LOGGER_ON) return
    android.util.Log.d("carrot", "$message")
}

fun err(message: Any?) {
    if (!LOGGER_ON) return
    Log.e("carrot", "$message")
}

fun checkVersion() {
    err("MQTT VERSION: $MQTT_VERSION")
    err("IS_DEV: $IS_DEV")
    err("CERT_URL: https://provision.example:8081/api/v1/dtag/bik/provisions")
    err("MQTT_HOST: ssl://broker.example:1884")
}

fun checkSdkIntAtLeast(version: Int): Boolean {
    return Build.VERSION.SDK_INT >= version
}

/**
 * Both files must exist; if either one is missing, the certificates count as absent.
 */
fun checkCertificates(context: Context): Boolean = File(context.filesDir, FILE_CERT_CLIENT).exists() &&
        File(context.filesDir, FILE_KEY_CLIENT).exists()

fun deleteCertificates(context: Context) {
    File(context.filesDir, FILE_CERT_CLIENT).delete()
    File(context.filesDir, FILE_KEY_CLIENT).delete()
}

fun needNewCertificates(context: Context): Boolean {
    val validationDate = getShared(context).getLong(SHARED_VALIDATION_DATE, MAX_VALIDATION_DATE)
    // Example: a date set 330 days ago has now passed, so this is true.
    val needNewCertificates = System.currentTimeMillis() > validationDate
    log("need new certificates: $needNewCertificates")
    log("validation date: ${Date(validationDate).extractString()}")
    return needNewCertificates
}

fun getShared(context: Context): SharedPreferences {
    if (shared == null)
        shared = context.getSharedPreferences(SHARED_MQTT_INFO, Context.MODE_PRIVATE)
    // Not null here, since it was assigned just above when it was still empty.
    return shared!!
}

/**
 * Returns the same fixed default when the key is missing.
 */
fun getDeviceId(context: Context): String =
    getShared(context).getString(SHARED_DEVICE_ID, "BIK1_000001000000000") ?: "BIK1_000001000000000"

fun setDeviceId(context: Context, deviceId: String) {
    // The stored ID is the prefix followed by the given value, so callers pass only the suffix.
    getShared(context).edit().putString(SHARED_DEVICE_ID, "$DEVICE_ID_PREFIX${deviceId}").apply()
}

fun setValidationDate(context: Context) {
    // 330.days is 330 × 86,400,000 = 28,512,000,000 ms added to the current time.
    val validationDate = System.currentTimeMillis() + 330.days
    log("set validation date: ${Date(validationDate).extractString()}")
    getShared(context).edit().putLong(SHARED_VALIDATION_DATE, validationDate).apply()
}

val Int.seconds: Long get() = this * 1000L
val Int.days: Long get() = this * 24 * 60 * 60 * 1000L

fun Date.extractString(): String {
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    return simpleDateFormat.format(this)
}

/**
 * The inner use closes the gzip stream first, which writes its trailer before the buffer is read.
 */
fun String.makeGzip(): ByteArray {
    return ByteArrayOutputStream().use { byteArrayOutputStream ->
        GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
            gzipOutputStream.write(this.toByteArray(Charsets.UTF_8))
        }
        byteArrayOutputStream.toByteArray()
    }
}
