/*
 * Holds one login's outcome: an access token, an optional authentication token, and the
 * permissions granted and denied in that attempt.
 */
package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
) {
    /**
     * Lets callers leave out the authentication token, which is then null.
     */
    constructor(accessToken: AccessToken, recentlyGrantedPermissions: Set<String>, recentlyDeniedPermissions: Set<String>) : this(accessToken, null, recentlyGrantedPermissions, recentlyDeniedPermissions)
}
