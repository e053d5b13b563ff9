// Stand-in for React Native's default host classes; see ../React.kt.
package com.facebook.react.defaults

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost(application: Application) : ReactNativeHost(application) {
  open val isNewArchEnabled = false
  open val isHermesEnabled = true
}

class DefaultReactActivityDelegate(activity: Activity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(activity, mainComponentName, fabricEnabled)

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled = false
    private set

  /** Records the New Architecture flags; its native code is not on this host. */
  fun load() {
    fabricEnabled = true
  }
}

object DefaultReactHost {
  /**
   * Replaced when a different application asks, where React Native keeps its first host.
   */
  private var reactHost: ReactHost? = null

  /** One host per process, that is per application. */
  fun getDefaultReactHost(context: Context, host: ReactNativeHost) =
    reactHost?.takeIf { it.application === context }
      ?: ReactHost(context, host).also { reactHost = it }
}
