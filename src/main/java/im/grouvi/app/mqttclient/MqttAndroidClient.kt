package im.grouvi.app.mqttclient

import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The app's MQTT client (App.socketClient): a Paho async client that keeps its in-flight
 * messages in memory.
 */
class MqttAndroidClient(serverUri: String, clientId: String) :
    MqttAsyncClient(serverUri, clientId, MemoryPersistence())
