// Stand-in for react-native-splash-screen, whose theme needs AppCompat, which this build can't merge.
package org.devio.rn.splashscreen

import android.app.Activity
import android.app.Dialog

/**
 * Lacks the library's hide, and shows without runOnUiThread.
 */
object SplashScreen {
  /** Puts the app's layout launch_screen up in a full-window dialog that can't be cancelled. */
  fun show(activity: Activity) =
    Dialog(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen).run {
      setContentView(activity.resources.getIdentifier("launch_screen", "layout", activity.packageName))
      setCancelable(false)
      show()
    }
}
