/*
 * Keeps one MQTT connection to a configurable server, publishes byte payloads and takes remote
 * config changes. At construction it loads serial, keep-alive and server URL from shared
 * preferences; connectMqtt then builds a fresh client with a one-time token as both client id and
 * user name. A completed connect subscribes to the RPC topic and reports the stored config on the
 * check topic. A "set-config" RPC message is saved, then the connection is dropped and reopened
 * through NetworkModule so the new values apply. Loss or failure retries through NetworkModule
 * while tracking is on, else asks it to stop tracking; connectMqtt must run before publish or
 * disconnect.
 */
package com.ralvivo.bdetectorsdk.network

import android.content.Context
import com.ralvivo.bdetectorsdk.err
import com.ralvivo.bdetectorsdk.getDeviceId
import com.ralvivo.bdetectorsdk.getSeconds
import com.ralvivo.bdetectorsdk.getShared
import com.ralvivo.bdetectorsdk.log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttClient(context: Context) {

    companion object {
        const val MQTT_PUBLISH_TOPIC = "dtag/m/pb"
        const val MQTT_RPC_TOPIC = "dtag/m/rpc"
        const val MQTT_CHECK_TOPIC = "dtag/m/on"

        const val MQTT_QOS = 1

        const val DEFAULT_SERIAL = 1
        const val DEFAULT_KEEP_ALIVE = 70
        const val DEFAULT_SERVER_URL = "ssl://mqtt-prod.example:1884"
        const val DEFAULT_SERVER_URL_DEV = "ssl://mqtt-dev.example:1884"
    }

    private lateinit var androidClient: MqttAndroidClient

    /**
     * Set true by both connectComplete and the connect onSuccess; set false on loss, failure and
     * disconnect, and disconnectMqtt does nothing while it is false.
     */
    var isConnected = false

    private var serial = DEFAULT_SERIAL
    private var keepAlive = DEFAULT_KEEP_ALIVE
    private var serverUrl = DEFAULT_SERVER_URL

    private var clientId = ""
    private var token = ""

    /**
     * Non-null only while publishBuffer runs; publish's callbacks send each delivery result here,
     * and send nothing when it is null.
     */
    var publishChannel: Channel<Boolean>? = null

    init {
        // Runs before any connect, so connectMqtt uses the last saved config rather than the
        // constants.
        loadDefaultValue(context)
    }

    fun connectMqtt(networkModule: NetworkModule) {
        // A new token is made on every connect and reused as the user name below.
        token = TotpGenerator.getOtp(getDeviceId(networkModule.context))
        clientId = token

        // serverUrl is read only here, so a changed config takes effect only on the next
        // connectMqtt.
        androidClient = MqttAndroidClient(networkModule.context, serverUrl, clientId)
        androidClient.setCallback(object : MqttCallbackExtended {
            override fun connectionLost(cause: Throwable?) {
                err("connection lost: ${cause?.message}")
                isConnected = false
                androidClient.unregisterResources()

                // Automatic reconnect is off, so this delayed call is the only recovery after a
                // lost connection.
                MainScope().launch {
                    delay(getSeconds(60))
                    if (networkModule.trackingState) {
                        networkModule.mqttConnect()
                        err("retry mqtt connect (lost)")
                    } else {
                        networkModule.requireTrackingStop()
                    }
                }
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                log("message arrived")
                // Messages on other topics are only logged. The reconnect is delayed by
                // getSeconds(2) after the disconnect so the new client is built from the values
                // changeConfig just stored.
                if (topic == MQTT_RPC_TOPIC && message != null) {
                    changeConfig(networkModule.context, message)
                    log("change config")
                    networkModule.mqttDisconnect()
                    MainScope().launch {
                        delay(getSeconds(2))
                        networkModule.mqttConnect()
                    }
                }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                log("delivery complete")
            }

            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                log("connect complete")
                isConnected = true
                // Runs on every completed connect, because each retry builds a new client through
                // connectMqtt.
                subscribe()
                checkMqttConfig(networkModule.context)
            }
        })

        val options = MqttConnectOptions()

        // socket
        options.socketFactory = CarrotSocketFactory().make(networkModule.context)

        // options
        options.userName = token
        options.keepAliveInterval = keepAlive
        // Left off so that reconnects go through NetworkModule, which checks trackingState first.
        options.isAutomaticReconnect = false
        options.mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1

        try {
            androidClient.connect(options).setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    isConnected = true
                    log("connect success")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    err("connect fail: ${exception?.stackTraceToString()}")
                    androidClient.unregisterResources()
                    isConnected = false

                    // Same retry rule as connectionLost, but launched on the IO dispatcher.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(getSeconds(60))
                        if (networkModule.trackingState) {
                            networkModule.mqttConnect()
                            log("retry mqtt connect")
                        } else {
                            networkModule.requireTrackingStop()
                        }
                    }
                }
            })
        } catch (me: MqttException) {
            // A synchronous connect error is only logged; no retry is scheduled on this path.
            log(me.message.toString())
        }
    }

    fun disconnectMqtt() {
        if (isConnected) {
            androidClient.disconnect()
            androidClient.unregisterResources()
            isConnected = false
            log("mqtt disconnect")
        }
    }

    fun publish(data: ByteArray) {
        androidClient.publish(MQTT_PUBLISH_TOPIC, data, MQTT_QOS, false)
            .setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // send suspends, so it runs in a coroutine; with the rendezvous channel it
                    // waits until publishBuffer calls receive.
                    MainScope().launch { publishChannel?.send(true) }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    MainScope().launch { publishChannel?.send(false) }
                }
            })
    }

    fun publishBuffer(dataBuffer: List<ByteArray>) {
        MainScope().launch {
            log("start publish buffer (${dataBuffer.size})")
            // Channel() has no buffer. For a list of 3 items: item 0 is published, then receive
            // suspends until onSuccess or onFailure sends; the Boolean is ignored, so a failed
            // item is not resent and item 1 follows.
            publishChannel = Channel()
            dataBuffer.forEach { data ->
                publish(data)
                publishChannel?.receive()
            }
            publishChannel = null
            log("end publish buffer")
        }
    }

    private fun subscribe() {
        androidClient.subscribe(MQTT_RPC_TOPIC, MQTT_QOS)
        log("subscribe")
    }

    private fun checkMqttConfig(context: Context) {
        val json = JsonObject()
        json.addProperty("ts", System.currentTimeMillis())
        json.addProperty("lag", 22)
        json.addProperty("ver", "1.0.1")
        // Reads "s3", the key setConfig writes, so the server sees the serial last applied.
        json.addProperty("ser", getShared(context).getInt("s3", DEFAULT_SERIAL))
        androidClient.publish(MQTT_CHECK_TOPIC, json.toString().toByteArray(), MQTT_QOS, false)
        log("publish mqtt config")
    }

    /**
     * The keys written here are the ones loadDefaultValue reads, so the config survives a restart.
     */
    private fun setConfig(context: Context, serial: Int, keepAlive: Int, serverUrl: String) {
        this.serial = serial
        this.keepAlive = keepAlive
        this.serverUrl = serverUrl
        getShared(context).edit()
            .putInt("s3", serial)
            .putInt("s4", keepAlive)
            .putString("s5", serverUrl)
            .apply()
    }

    private fun changeConfig(context: Context, data: MqttMessage) {
        try {
            // Expected shape: {"cmd":"set-config","params":[{"value":"..."}]}, where value is a
            // JSON string holding serial, keepalive and a servers array; only the first server is
            // used.
            val json = JsonParser.parseString(data.toString()).asJsonObject
            // Any other cmd leaves the config unchanged, though the caller still reconnects.
            if (json["cmd"].asString == "set-config") {
                val params = json["params"].asJsonArray
                val value = JsonParser.parseString(params.first().asJsonObject["value"].asString).asJsonObject

                val serial = value["serial"].asInt
                val keepAlive = value["keepalive"].asInt
                val serverUrl = value["servers"].asJsonArray.first().asString
                setConfig(context, serial, keepAlive, serverUrl)
            }
        } catch (e: Exception) {
            // Any missing key, wrong type or empty array throws and lands here, resetting all
            // three values to the production defaults.
            setConfig(context, DEFAULT_SERIAL, DEFAULT_KEEP_ALIVE, DEFAULT_SERVER_URL)
            log("change config err -> set default config")
        }
    }

    private fun loadDefaultValue(context: Context) {
        getShared(context).apply {
            serial = getInt("s3", serial)
            keepAlive = getInt("s4", keepAlive)
            // getString returns a nullable type, so the current value is kept when it gives null.
            serverUrl = getString("s5", serverUrl) ?: serverUrl
        }
    }
}
