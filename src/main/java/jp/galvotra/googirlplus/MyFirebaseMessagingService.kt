/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications and sets up the
 * channel they post to. onMessageReceived reads "title" and "message" from the data payload and
 * shows them with the launcher icon. onNewToken logs the new token and, on API 26 and later,
 * creates a high-importance channel if none exists yet. Both methods use the same channel id
 * string, so they must stay in step. On API 26+, notifications only appear once onNewToken has
 * created that channel.
 */
package jp.galvotra.googirlplus

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

// Firebase Messaging(FCM)を受信するサービスクラス
class MyFirebaseMessagingService : FirebaseMessagingService() {
  companion object {}

  // メッセージ受信
  override fun onMessageReceived(message: RemoteMessage) {
    val data = message.data
    if (data != null) {
      // If a key is missing, get returns null and the notification shows no title or text.
      val title = data.get("title")
      val body = data.get("message")

      // From API 26 on, a builder needs a channel id; the older constructor takes none.
      val builder = if (26 <= Build.VERSION.SDK_INT) {
          NotificationCompat.Builder(this, "jp.galvotra.googirlplus.fcm.MY_CHANNEL")
      } else {
          @Suppress("DEPRECATION")
          NotificationCompat.Builder(this)
      }
      builder.setSmallIcon(R.mipmap.ic_launcher)
      builder.setContentTitle(title)
      builder.setContentText(body)
      val notification = builder.build()

      val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // The fixed id 0 makes each new message replace the previous notification instead of adding
      // another one.
      manager.notify(0, notification)
    }
  }

  // トークン生成
  override fun onNewToken(token: String) {
    Log.i("FCM", "token: $token")

    // チャンネルの作成（Android O 以降）
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (26 <= Build.VERSION.SDK_INT) {
      // Token refreshes can happen many times, so the channel is only created when the lookup
      // finds it absent.
      if (manager.getNotificationChannel("jp.galvotra.googirlplus.fcm.MY_CHANNEL") == null) {
        val channel = NotificationChannel(
            "jp.galvotra.googirlplus.fcm.MY_CHANNEL",
            "\u30d7\u30c3\u30b7\u30e5\u901a\u77e5\u7528\u30c1\u30e3\u30f3\u30cd\u30eb",
            NotificationManager.IMPORTANCE_HIGH)
        manager.createNotificationChannel(channel)
      }
    }
  }
}
