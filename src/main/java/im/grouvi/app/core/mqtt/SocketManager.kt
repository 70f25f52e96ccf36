package im.grouvi.app.core.mqtt

import android.util.Log
import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.MessagesManager
import im.grouvi.app.core.PostsManager
import im.grouvi.app.entity.Membership
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.mqttclient.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import rx.subjects.BehaviorSubject
import kotlin.concurrent.thread

/**
 * The messenger socket: an MQTT connection (App.socketClient) to the broker named by the system
 * property `grouvi.mqtt`, one topic per subscribed channel. New messages arriving on a channel
 * topic are stored with MessagesManager.
 */
object SocketManager {
    private const val TAG = "SocketManager"
    private const val DEFAULT_BROKER = "tcp://mqtt.messenger.example:1883"

    /** Emits the connection state (true = connected) on every change, starting with the current one. */
    val stateSubject: BehaviorSubject<Boolean> = BehaviorSubject.create(false)

    private val channelIds = LinkedHashSet<Long>()

    fun isConnected(): Boolean = App.instance.socketClient?.isConnected == true

    @Synchronized
    fun subscribeChannel(membership: Membership) {
        channelIds.add(membership.channelId)
        val client = client() ?: return
        if (client.isConnected) subscribe(client, membership.channelId)
    }

    @Synchronized
    fun unsubscribeChannel(membership: Membership) {
        channelIds.remove(membership.channelId)
        val client = App.instance.socketClient ?: return
        if (client.isConnected) {
            try {
                client.unsubscribe(topic(membership.channelId))
            } catch (e: MqttException) {
                Log.e(TAG, "unsubscribe failed", e)
            }
        }
    }

    /**
     * Drops the connection and every channel subscription (logout).
     */
    @Synchronized
    fun resetClient() {
        channelIds.clear()
        val client = App.instance.socketClient ?: return
        App.instance.socketClient = null
        try {
            if (client.isConnected) client.disconnectForcibly(1000)
            client.close()
        } catch (e: MqttException) {
            Log.e(TAG, "reset failed", e)
        }
        stateSubject.onNext(false)
    }

    private fun topic(channelId: Long) = "channels/$channelId"

    private fun subscribe(client: MqttAndroidClient, channelId: Long) {
        try {
            client.subscribe(topic(channelId), 1)
        } catch (e: MqttException) {
            Log.e(TAG, "subscribe failed", e)
        }
    }

    /**
     * The connected (or connecting) client; made and connected on first use while logged in.
     */
    private fun client(): MqttAndroidClient? {
        App.instance.socketClient?.let { return it }
        if (!AppSession.isLoggedIn()) return null
        val broker = System.getProperty("grouvi.mqtt") ?: DEFAULT_BROKER
        val client = try {
            MqttAndroidClient(broker, AppSession.deviceId?.let { "android-$it" } ?: MqttAsyncClient.generateClientId())
        } catch (e: Exception) {
            Log.e(TAG, "bad broker $broker", e)
            return null
        }
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String) {
                synchronized(this@SocketManager) {
                    // A client dropped by resetClient while it was connecting is not used.
                    if (App.instance.socketClient !== client) {
                        // Paho forbids disconnecting on its callback thread.
                        thread { try { client.disconnect().waitForCompletion(); client.close() } catch (e: MqttException) {} }
                        return
                    }
                    channelIds.forEach { subscribe(client, it) }
                }
                stateSubject.onNext(true)
            }

            override fun connectionLost(cause: Throwable?) {
                stateSubject.onNext(false)
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                onMessage(topic, String(message.payload))
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        val options = MqttConnectOptions().apply {
            isAutomaticReconnect = true
            isCleanSession = true
            AppSession.deviceId?.let { userName = it.toString() }
            AppSession.accessToken?.let { password = it.toCharArray() }
        }
        App.instance.socketClient = client
        try {
            client.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {}

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.e(TAG, "connect to $broker failed", exception)
                    dropFailed(client)
                }
            })
        } catch (e: MqttException) {
            Log.e(TAG, "connect to $broker failed", e)
            dropFailed(client)
        }
        return client
    }

    /** A client whose first connect failed is dropped, so the next subscribeChannel tries again. */
    @Synchronized
    private fun dropFailed(client: MqttAndroidClient) {
        if (App.instance.socketClient === client) App.instance.socketClient = null
        stateSubject.onNext(false)
    }

    /**
     * A channel topic carries the channel's new messages as JSON; posts are stored, and a new
     * post of the posts channel is announced like one composed here.
     */
    private fun onMessage(topic: String, payload: String) {
        val channelId = topic.substringAfterLast('/').toLongOrNull() ?: return
        val post = try {
            GsonFactory.gson.fromJson(payload, Post::class.java)
        } catch (e: RuntimeException) {
            Log.e(TAG, "bad message on $topic", e)
            null
        } ?: return
        if (post.channelId == 0L) post.channelId = channelId
        MessagesManager.rawUpdateRx2(listOf(post)).blockingSubscribe()
        if (channelId == AppHelper.postsGroupId) PostsManager.onPostCreated()
    }
}
