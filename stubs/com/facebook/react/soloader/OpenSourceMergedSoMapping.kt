// Stand-in for React Native's map of its merged native libraries, none of which is on this host.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping {
  /**
   * Maps every name to itself, unlike React Native's merged mapping.
   */
  override fun mapLibName(input: String) = input

  override fun invokeJniOnload(libraryName: String) {}
}
