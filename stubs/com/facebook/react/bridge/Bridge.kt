// Stand-in for React Native's bridge types: its JavaScript engine can't run on a JVM host.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

interface NativeModule {
  fun getName(): String
}

annotation class ReactMethod

interface ActivityEventListener {
  fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
  fun onNewIntent(intent: Intent?)
}

interface LifecycleEventListener {
  fun onHostResume()
  fun onHostPause()
  fun onHostDestroy()
}

/**
 * Only the two-string reject is declared, where React Native's Promise has further overloads.
 */
interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String)
}

open class ReadableMap {
  protected val map = HashMap<String, Any?>()

  fun hasKey(name: String) = name in map

  fun isNull(name: String) = map[name] == null

  fun getBoolean(name: String) = map[name] as Boolean

  fun toHashMap() = HashMap(map)
}

class WritableMap : ReadableMap() {
  fun putBoolean(key: String, value: Boolean) {
    map[key] = value
  }

  fun putString(key: String, value: String?) {
    map[key] = value
  }

  fun putNull(key: String) {
    map[key] = null
  }
}

object Arguments {
  fun createMap() = WritableMap()
}

/** Holds the native modules by name and hands the host's activity events to their listeners. */
class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  val nativeModules = LinkedHashMap<String, NativeModule>()
  private val activityEventListeners = ArrayList<ActivityEventListener>()
  private val lifecycleEventListeners = ArrayList<LifecycleEventListener>()
  var currentActivity: Activity? = null
    private set

  fun getNativeModule(name: String) = nativeModules[name]

  fun addActivityEventListener(listener: ActivityEventListener) = activityEventListeners.add(listener)

  /**
   * Only adds the listener, where React Native's context also calls onHostResume at once if the
   * host is already resumed.
   */
  fun addLifecycleEventListener(listener: LifecycleEventListener) = lifecycleEventListeners.add(listener)

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    lifecycleEventListeners.forEach { it.onHostResume() }
  }

  fun onHostPause() = lifecycleEventListeners.forEach { it.onHostPause() }

  fun onHostDestroy() {
    lifecycleEventListeners.forEach { it.onHostDestroy() }
    currentActivity = null
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
    activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
}

abstract class ReactContextBaseJavaModule(private val context: ReactApplicationContext) : NativeModule {
  protected val currentActivity get() = context.currentActivity
}
