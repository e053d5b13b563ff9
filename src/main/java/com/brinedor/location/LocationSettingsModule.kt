/*
 * Gives JavaScript one promise-based call that makes sure device location is switched on. If
 * location is already on, the call resolves at once. Otherwise it stores the promise and tries the
 * Google Play services settings dialog, or opens the system Location settings screen as a
 * fallback. The outcome arrives through onActivityResult for the dialog or onHostResume for the
 * Settings screen. Both re-check location after a short delay. finish and rejectPending both clear
 * the shared pendingPromise and waitingForSettingsReturn, so only one request is ever in flight.
 */
package com.brinedor.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

class LocationSettingsModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext),
  ActivityEventListener,
  LifecycleEventListener {
  /**
   * A non-null value means a request is active. Every exit path clears it through finish or
   * rejectPending, which lets the next call proceed.
   */
  private var pendingPromise: Promise? = null
  /**
   * Set only while the Settings screen has been launched. This lets onHostResume tell the return
   * from Settings apart from any other resume.
   */
  private var waitingForSettingsReturn = false
  private val mainHandler = Handler(Looper.getMainLooper())

  init {
    // These registrations are how the results of the dialog and the Settings screen reach this
    // module.
    reactContext.addActivityEventListener(this)
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String = "LocationSettingsBridge"

  @ReactMethod
  fun ensureLocationServices(options: ReadableMap, promise: Promise) {
    // A second call while one is pending is rejected rather than replacing the stored promise.
    if (pendingPromise != null) {
      promise.reject("LOCATION_REQUEST_IN_PROGRESS", "A location settings request is already active")
      return
    }

    // This check runs before the promise is stored, so the already-enabled case leaves no pending
    // state behind.
    if (isLocationEnabled()) {
      resolve(promise, enabled = true, activationMethod = "already_enabled")
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "Android activity is not available")
      return
    }

    // The promise is stored before any asynchronous branch, because every later outcome resolves
    // or rejects through pendingPromise.
    pendingPromise = promise
    // An option is false only when it is explicitly false; a missing key or null means true. For
    // example, {} gives true for both, while {allowSettingsFallback: false} turns off only the
    // fallback.
    val preferResolutionDialog =
      !options.hasKey("preferResolutionDialog") ||
        options.isNull("preferResolutionDialog") ||
        options.getBoolean("preferResolutionDialog")
    val allowSettingsFallback =
      !options.hasKey("allowSettingsFallback") ||
        options.isNull("allowSettingsFallback") ||
        options.getBoolean("allowSettingsFallback")

    // When Play services is not usable, the settings client is skipped and the code goes straight
    // to the fallback or a rejection.
    if (
      GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(reactContext) != ConnectionResult.SUCCESS
    ) {
      handleUnavailableSettingsResolution(allowSettingsFallback)
      return
    }

    val locationRequest =
      LocationRequest
        .Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L)
        .build()
    val settingsRequest =
      LocationSettingsRequest
        .Builder()
        .addLocationRequest(locationRequest)
        .setAlwaysShow(true)
        .build()

    LocationServices
      .getSettingsClient(activity)
      .checkLocationSettings(settingsRequest)
      .addOnSuccessListener {
        // Even when the check succeeds, the system state is read again rather than assumed to be
        // on.
        finish(isLocationEnabled(), activationMethod = "already_enabled")
      }.addOnFailureListener { error ->
        if (error is ResolvableApiException && preferResolutionDialog) {
          try {
            // The dialog's result returns in onActivityResult under RESOLUTION_REQUEST_CODE.
            error.startResolutionForResult(activity, RESOLUTION_REQUEST_CODE)
          } catch (_: Exception) {
            handleUnavailableSettingsResolution(allowSettingsFallback)
          }
        } else {
          handleUnavailableSettingsResolution(allowSettingsFallback)
        }
      }
  }

  private fun handleUnavailableSettingsResolution(allowSettingsFallback: Boolean) {
    if (allowSettingsFallback) {
      openLocationSettingsFallback()
      return
    }

    rejectPending(
      "LOCATION_SETTINGS_UNAVAILABLE",
      "Location settings cannot be resolved without opening Settings",
    )
  }

  private fun isLocationEnabled(): Boolean {
    // A missing LocationManager, or one of the wrong type, counts as location disabled.
    val locationManager = reactContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
    return LocationManagerCompat.isLocationEnabled(locationManager)
  }

  private fun openLocationSettingsFallback() {
    val activity = currentActivity
    if (activity == null) {
      rejectPending("NO_ACTIVITY", "Android activity is not available")
      return
    }

    try {
      // The flag is set before launching so the following resume is recognised. If the launch
      // throws, the flag is reset.
      waitingForSettingsReturn = true
      activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    } catch (error: Exception) {
      waitingForSettingsReturn = false
      rejectPending("SETTINGS_UNAVAILABLE", error.message ?: "Location settings are unavailable")
    }
  }

  override fun onActivityResult(
    activity: Activity?,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Results for other request codes are left for other listeners.
    if (requestCode != RESOLUTION_REQUEST_CODE) {
      return
    }

    // A cancelled dialog resolves as enabled: false without re-checking.
    if (resultCode != Activity.RESULT_OK) {
      finish(enabled = false, activationMethod = "resolution_dialog")
      return
    }

    // Even after RESULT_OK, the real state is read after RESULT_DELAY_MS (350 ms) instead of
    // trusting the result code.
    mainHandler.postDelayed(
      { finish(isLocationEnabled(), activationMethod = "resolution_dialog") },
      RESULT_DELAY_MS,
    )
  }

  override fun onNewIntent(intent: Intent?) {}

  override fun onHostResume() {
    if (!waitingForSettingsReturn) {
      return
    }

    // The flag is cleared first so a later resume posts no second check. finish ignores any call
    // once the promise is gone.
    waitingForSettingsReturn = false
    mainHandler.postDelayed(
      { finish(isLocationEnabled(), activationMethod = "settings") },
      RESULT_DELAY_MS,
    )
  }

  override fun onHostPause() {}

  override fun onHostDestroy() {
    // Queued delayed checks are dropped so they do not run after the activity is gone. Then any
    // waiting promise is rejected.
    mainHandler.removeCallbacksAndMessages(null)
    rejectPending("ACTIVITY_DESTROYED", "Activity was destroyed during location setup")
  }

  /**
   * If no promise is pending, this does nothing, so duplicate or late callbacks have no effect.
   */
  private fun finish(enabled: Boolean, activationMethod: String) {
    val promise = pendingPromise ?: return
    pendingPromise = null
    waitingForSettingsReturn = false
    resolve(promise, enabled, activationMethod)
  }

  /**
   * JavaScript receives {enabled, activationMethod}, for example {enabled: true, activationMethod:
   * "settings"}.
   */
  private fun resolve(promise: Promise, enabled: Boolean, activationMethod: String) {
    val result = Arguments.createMap()
    result.putBoolean("enabled", enabled)
    result.putString("activationMethod", activationMethod)
    promise.resolve(result)
  }

  private fun rejectPending(code: String, message: String) {
    val promise = pendingPromise ?: return
    pendingPromise = null
    waitingForSettingsReturn = false
    promise.reject(code, message)
  }

  companion object {
    private const val RESOLUTION_REQUEST_CODE = 4812
    private const val RESULT_DELAY_MS = 350L
  }
}
