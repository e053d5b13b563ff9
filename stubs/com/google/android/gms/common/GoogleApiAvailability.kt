// Stand-in for Google Play services, a device service: it reads the device's real state.
package com.google.android.gms.common

import android.content.Context
import android.content.pm.PackageManager.NameNotFoundException

object ConnectionResult {
  const val SUCCESS = 0
  const val SERVICE_MISSING = 1
}

class GoogleApiAvailability {
  /** SUCCESS where the device has Play services installed. */
  fun isGooglePlayServicesAvailable(context: Context) =
    try {
      // Checks only installation, not version or signature as Play services does.
      context.packageManager.getPackageInfo("com.google.android.gms", 0)
      ConnectionResult.SUCCESS
    } catch (_: NameNotFoundException) {
      ConnectionResult.SERVICE_MISSING
    }

  companion object {
    fun getInstance() = GoogleApiAvailability()
  }
}
