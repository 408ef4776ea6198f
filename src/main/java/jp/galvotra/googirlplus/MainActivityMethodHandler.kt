/*
 * Routes Flutter method-channel calls by method name to MainActivity helpers and replies with
 * whatever each helper returns. Names it does not list get notImplemented.
 */
package jp.galvotra.googirlplus

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class MainActivityMethodHandler(private val activity: MainActivity) :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "hello" -> {
                result.success(activity.greeting())
            }
            "event" -> {
                // The "url" argument is required; if it is missing or not a String, this cast
                // throws before startRequest runs.
                val url = call.argument<String>("url") as String
                result.success(activity.startRequest(url))
            }
            "init" -> {
                result.success(activity.configureAltetra())
            }
            "userId" -> {
                result.success(activity.userId())
            }
            "random" -> result.success(activity.requestBody())
            "deviceToken" -> result.success("deviceToken")
            else -> result.notImplemented()
        }
    }
}
