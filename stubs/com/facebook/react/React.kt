// Stand-in for React Native's host: its engine (Hermes, Fabric, JNI) can't run on a JVM host, so it
// loads no JavaScript; it makes the React context and the root view.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
  val reactHost: ReactHost
}

abstract class ReactNativeHost(val application: Application) {
  abstract fun getPackages(): List<ReactPackage>
  abstract fun getJSMainModuleName(): String
  abstract fun getUseDeveloperSupport(): Boolean
}

/** What autolinking generates: the autolinked packages, of which this build links none. */
class PackageList(host: ReactNativeHost) {
  val packages get() = ArrayList<ReactPackage>()
}

class ReactHost(val application: Context, private val reactNativeHost: ReactNativeHost) {
  var currentReactContext: ReactApplicationContext? = null
    private set

  /**
   * Builds the context synchronously and at most once, and loads no JavaScript bundle, unlike
   * React Native, whose host starts asynchronously.
   */
  fun start() {
    if (currentReactContext != null) return
    val context = ReactApplicationContext(application)
    reactNativeHost.getPackages().flatMap { it.createNativeModules(context) }.forEach { context.nativeModules[it.getName()] = it }
    currentReactContext = context
  }
}

class ReactRootView(context: Context, val moduleName: String, val fabricEnabled: Boolean) : FrameLayout(context)

open class ReactActivityDelegate(
  private val activity: Activity,
  private val mainComponentName: String,
  private val fabricEnabled: Boolean,
) {
  private val reactHost get() = (activity.application as ReactApplication).reactHost

  fun onCreate(savedInstanceState: Bundle?) {
    reactHost.start()
    // Only sets an empty root view, where React Native's delegate starts the JavaScript app in it.
    activity.setContentView(ReactRootView(activity, mainComponentName, fabricEnabled))
  }

  fun onResume() = reactHost.currentReactContext?.onHostResume(activity)

  fun onPause() = reactHost.currentReactContext?.onHostPause()

  fun onDestroy() = reactHost.currentReactContext?.onHostDestroy()

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    reactHost.currentReactContext?.onActivityResult(activity, requestCode, resultCode, data)
}
