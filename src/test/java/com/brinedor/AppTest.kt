/*
 * Runs the app under Robolectric as on a device and checks how LocationSettingsBridge settles its
 * promise. Device sets whether location is on, whether Play services is installed and whether a
 * screen that nothing resolves should throw. It then sets up MainActivity and takes its splash
 * dialog and its React root. call invokes the bridge with a promise that records how it settles.
 * run then answers any screen the call opened by pausing, changing location, returning a result
 * and resuming, and only then reads that record. Start does the same from system properties and
 * prints each step.
 */
package com.brinedor

import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Looper
import android.view.ViewGroup
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.ApplicationStage
import com.brinedor.location.LocationSettingsModule
import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppTest {
  /**
   * Keeps only the code of a rejection, so "NO_ACTIVITY: ..." gives "NO_ACTIVITY". A resolved map
   * has no colon and comes back whole, and null stays null.
   */
  private fun String?.code() = this?.substringBefore(':')

  @Test
  fun appStartLoadsTheNewArchitectureAndRegistersTheBridge() {
    val device = Device(location = true, playServices = false)
    // The flag can only turn true inside load(), so this shows that the app's start called it.
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
    assertTrue(device.reactContext.getNativeModule("LocationSettingsBridge") is LocationSettingsModule)
  }

  @Test
  fun mainScreenShowsTheSplashAndTheReactRootAndHandsOnItsDestroy() {
    val device = Device(location = false, playServices = false)
    assertTrue(device.splash.isShowing && !shadowOf(device.splash).isCancelable)
    assertEquals(device.app.getColor(R.color.splashscreen_bg), device.splashColor)
    assertEquals("Brinedor", device.root.moduleName)
    // Closing destroys the screen while settings is open. A later call then finds no activity to
    // work from.
    assertEquals("ACTIVITY_DESTROYED", device.run(options(), "close").code())
    assertEquals("NO_ACTIVITY", device.run(options()).code())
  }

  @Test
  fun locationAlreadyOnResolvesAtOnce() =
    assertEquals("{enabled=true, activationMethod=already_enabled}", Device(location = true, playServices = true).run(options()))

  @Test
  fun withoutPlayServicesSettingsOpensUnlessItIsNotAllowed() {
    val device = Device(location = false, playServices = false)
    assertEquals("{enabled=true, activationMethod=settings}", device.run(options()))
    // The previous answer turned location on, so it is set off again first.
    device.setLocation(false)
    assertEquals("LOCATION_SETTINGS_UNAVAILABLE", device.run(options("allowSettingsFallback" to false)).code())
  }

  @Test
  fun theResolutionDialogAnswersUnlessItIsNotPreferred() {
    val device = Device(location = false, playServices = true)
    // An option given as null is expected to give the same answer as one that is left out.
    assertEquals("{enabled=true, activationMethod=resolution_dialog}", device.run(options("preferResolutionDialog" to null)))
    device.setLocation(false)
    // Answering off returns RESULT_CANCELED and leaves location off, but the method used is still
    // reported.
    assertEquals("{enabled=false, activationMethod=resolution_dialog}", device.run(options(), "off"))
    assertEquals("{enabled=true, activationMethod=settings}", device.run(options("preferResolutionDialog" to false)))
  }

  @Test
  fun aSecondCallOrAMissingSettingsScreenIsRejected() {
    // With settingsApp false, checkActivities(true) makes starting a screen that no activity
    // resolves throw.
    val device = Device(location = false, playServices = false, settingsApp = false)
    assertEquals("SETTINGS_UNAVAILABLE", device.run(options()).code())
    shadowOf(device.app).checkActivities(false)
    device.call(options())
    assertEquals("LOCATION_REQUEST_IN_PROGRESS", device.call(options())().code())
  }
}

/**
 * putBoolean returns Unit, not null, so putNull runs only for a null value. For example,
 * ("allowSettingsFallback" to false) gives {allowSettingsFallback=false}.
 */
fun options(vararg given: Pair<String, Boolean?>) =
  Arguments.createMap().apply { given.forEach { (name, value) -> value?.let { putBoolean(name, it) } ?: putNull(name) } }

/** Android starts the app as on a device, with a native library directory (so under @LazyApplication(ON)). */
class Device(location: Boolean, playServices: Boolean, settingsApp: Boolean = true) {
  /**
   * Registered before the lazy application is first fetched below, so the callback sees its
   * PRE_ON_CREATE stage and the app's onCreate finds a native library directory.
   */
  init {
    ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback { app, stage ->
      if (stage == ApplicationStage.PRE_ON_CREATE) app.applicationInfo.nativeLibraryDir = "${app.dataDir}/lib"
    }
  }

  val app = RuntimeEnvironment.getApplication()
  val reactContext get() = (app as ReactApplication).reactHost.currentReactContext!!

  init {
    setLocation(location)
    // GoogleApiAvailability counts Play services as present when a package with this name is
    // installed.
    if (playServices) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
    shadowOf(app).checkActivities(!settingsApp)
  }

  val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
  val splash = ShadowDialog.getLatestDialog()
  /**
   * Takes the first child of the dialog's content and expects its background to be a plain color.
   */
  val splashColor = (splash.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0).background as ColorDrawable).color
  val root = screen.get().requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView

  fun setLocation(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(on)

  /** Calls LocationSettingsBridge, found by its name, as the JavaScript does; gives how its promise has settled. */
  fun call(options: ReadableMap): () -> String? {
    // Stays null until the promise settles. The closure returned below reads it later, after run
    // has answered any screen.
    var settled: String? = null
    (reactContext.getNativeModule("LocationSettingsBridge") as LocationSettingsModule).ensureLocationServices(options, object : Promise {
      override fun resolve(value: Any?) {
        settled = (value as ReadableMap).toHashMap().toString()
      }

      override fun reject(code: String, message: String) {
        settled = "$code: $message"
      }
    })
    return { settled }
  }

  /** Calls the bridge, and the user answers the screen that opens as README's start says. */
  fun run(options: ReadableMap, user: String = "on", again: Boolean = false): String? {
    val result = call(options)
    if (again) println("Again: ${call(options)()}")
    // Takes the next screen started. A plain startActivity records request code -1, so a code of 0
    // or more marks a screen started for a result, such as the resolution.
    shadowOf(screen.get()).nextStartedActivityForResult?.let {
      println("Opened: ${it.intent.action}" + if (it.requestCode >= 0) " as the resolution dialog" else "")
      screen.pause()
      // Closing stops and destroys the screen without resuming it, then reads the promise as it
      // stands.
      if (user == "close") return result.also { screen.stop().destroy() }()
      setLocation(user == "on")
      // Only a screen started for a result gets one: RESULT_OK when the answer is on, otherwise
      // RESULT_CANCELED.
      if (it.requestCode >= 0) shadowOf(screen.get()).callOnActivityResult(it.requestCode, if (user == "on") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
      screen.resume()
      // Advances the main looper's clock by 350 ms, so tasks posted with up to that delay run
      // before the promise is read.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }
    return result()
  }
}

/** The start; see README. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
  private fun arg(name: String): String? = System.getProperty(name)

  @Test
  fun run() {
    // Location is on only for "on". Play services and the settings app are present unless given as
    // "no".
    val device = Device(arg("location") == "on", arg("playServices") != "no", arg("settingsApp") != "no")
    println("Splash dialog: showing ${device.splash.isShowing}, launch_screen in #%08X".format(device.splashColor))
    println("React root: ${device.root.moduleName}, fabric ${device.root.fabricEnabled}; modules ${device.reactContext.nativeModules.keys}")
    // toBooleanStrictOrNull gives null for anything but "true" or "false", and options then puts
    // that option as null.
    val given = listOf("preferResolutionDialog", "allowSettingsFallback").mapNotNull { name -> arg(name)?.let { name to it.toBooleanStrictOrNull() } }
    val options = options(*given.toTypedArray())
    println("ensureLocationServices(${options.toHashMap()})")
    println("Promise: ${device.run(options, arg("user") ?: "on", arg("again") == "true") ?: "pending"}")
  }
}
