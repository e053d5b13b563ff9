// Stand-in for Play services' Task: complete when made, it calls each listener at once.
package com.google.android.gms.tasks

class Task(private val exception: Exception?) {
  /**
   * The success listener gets no result here.
   */
  fun addOnSuccessListener(listener: () -> Unit) = apply { if (exception == null) listener() }

  fun addOnFailureListener(listener: (Exception) -> Unit) = apply { exception?.let(listener) }
}
