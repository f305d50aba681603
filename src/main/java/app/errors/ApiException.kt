/*
 * Lets code in app.errors name app.api.ApiException without importing it.
 */
package app.errors

typealias ApiException = app.api.ApiException
