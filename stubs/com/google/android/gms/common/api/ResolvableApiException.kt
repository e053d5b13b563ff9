// Stand-in for Play services' ResolvableApiException; see ../GoogleApiAvailability.kt.
package com.google.android.gms.common.api

import android.app.Activity
import android.content.Intent

/** Its resolution opens a screen for a result, standing in for Play services' dialog. */
class ResolvableApiException(private val resolution: Intent) : Exception() {
  /**
   * Starts a plain intent, not Play services' pending intent.
   */
  fun startResolutionForResult(activity: Activity, requestCode: Int) = activity.startActivityForResult(resolution, requestCode)
}
