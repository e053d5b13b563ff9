// Stand-in for React Native's ViewManager, which makes native views for JavaScript components.
package com.facebook.react.uimanager

import android.view.View

/**
 * Declares no members, unlike React Native's.
 */
abstract class ViewManager<T : View, C>
