package common.ext.text

/**
 * The text as a Float, or [default] when it is null or not a number.
 */
fun String?.parseFloat(default: Float = 0f): Float = this?.trim()?.toFloatOrNull() ?: default
