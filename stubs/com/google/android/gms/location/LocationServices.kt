// Stand-in for Play services' location settings API; see ../common/GoogleApiAvailability.kt.
package com.google.android.gms.location

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task

object Priority {
  const val PRIORITY_HIGH_ACCURACY = 100
}

class LocationRequest(val priority: Int, val intervalMillis: Long) {
  class Builder(private val priority: Int, private val intervalMillis: Long) {
    fun build() = LocationRequest(priority, intervalMillis)
  }
}

class LocationSettingsRequest(val locationRequests: List<LocationRequest>, val alwaysShow: Boolean) {
  class Builder {
    private val locationRequests = ArrayList<LocationRequest>()
    private var alwaysShow = false
    fun addLocationRequest(request: LocationRequest) = apply { locationRequests.add(request) }
    fun setAlwaysShow(show: Boolean) = apply { alwaysShow = show }
    fun build() = LocationSettingsRequest(locationRequests, alwaysShow)
  }
}

object LocationServices {
  fun getSettingsClient(activity: Activity) = SettingsClient(activity)
}

/**
 * checkLocationSettings ignores the request's priority, interval and alwaysShow, unlike Play
 * services, which weighs them.
 */
class SettingsClient(private val activity: Activity) {
  /** Succeeds when the device's location is on; otherwise the resolution opens Location settings. */
  fun checkLocationSettings(request: LocationSettingsRequest) =
    if (activity.getSystemService(LocationManager::class.java)!!.isLocationEnabled) Task(null)
    else Task(ResolvableApiException(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
}
