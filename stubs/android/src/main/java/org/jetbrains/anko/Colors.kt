// Stand-in for Anko (org.jetbrains.anko): withAlpha only.
package org.jetbrains.anko

/** This ARGB colour with its alpha channel replaced by [alpha] (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)
