/*
 * Pairs a boolean data flag with a result string as an immutable value.
 */
package javabeans

data class visitorBean(val data: Boolean, val result: String)
