package com.ralvivo.bdetectorsdk.bridge

import android.content.Context
import com.ralvivo.bdetectorsdk.abstract_.TrackingManagerInterface
import com.ralvivo.bdetectorsdk.log
import java.nio.charset.Charset

/**
 * Keeps items in arrival order: new data is sent directly only when nothing older is still
 * waiting.
 */
class DataController(private val manager: TrackingManagerInterface) {
    private val dataBuffer = mutableListOf<ByteArray>()

    // The sensor timer and the processor's executor both enqueue, so one call at a time.
    @Synchronized
    fun enqueue(data: ByteArray) {

        when {
            // 독립적으로 바로 보낼수 있는 상황
            this.readyToPublish() && dataBuffer.isEmpty() -> {
                manager.networkModule.publishData(data)
            }
            // 이전 버퍼가 있는 경우 쌓인 Data부터 먼저 보냄
            this.readyToPublish() && dataBuffer.isNotEmpty() -> {
                // Appended behind the older items so the backlog goes out first and the newest
                // item last.
                dataBuffer.add(data)
                if (!manager.networkModule.isPublishing) {
                    manager.networkModule.publishBuffer(dataBuffer)
                }
            }
            // 버퍼에 저장
            else -> {
                // In this class the buffer is only handed to publishBuffer from a later enqueue
                // call that finds the module ready.
                log("add to buffer")
                dataBuffer.add(data)
            }
        }
    }

    /**
     * A null isConnected counts as not connected.
     */
    private fun readyToPublish() = manager.networkModule.isConnected == true && !manager.networkModule.isPublishing

    // 버퍼를 "?"로 구분해 파일에 저장
    @Suppress("unused")
    private fun saveDataToFile() {
        // MODE_PRIVATE replaces any earlier contents of the file.
        manager.context.openFileOutput("csv-data", Context.MODE_PRIVATE).use {
            val data = dataBuffer.joinToString("?") {
                String(it, Charset.defaultCharset())
            }.toByteArray(Charset.defaultCharset())
            it.write(data)
        }
    }

    @Suppress("unused")
    private fun loadDataFromFile() {
        manager.context.openFileInput("csv-data").use {
            val data = String(it.readBytes(), Charset.defaultCharset()).split("?").map { line ->
                line.toByteArray(Charset.defaultCharset())
            }
            // Adds to whatever is already buffered instead of replacing it.
            dataBuffer.addAll(data)
        }
    }
}
