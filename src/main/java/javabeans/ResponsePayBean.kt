/*
 * Holds a response's message and result as two immutable strings.
 */
package javabeans

data class ResponsePayBean(val message: String, val result: String)
