/*
 * Declares an empty interface with no methods or constants.
 */
package com.calnelor.callback.client;

public interface CallbackApiClient {
}
