// Stand-in for the Facebook login SDK's access token (the SDK is not in the build): the type LoginResult holds.
package com.facebook;

/**
 * The token of a signed-in user; no code here signs in, so none is ever made.
 */
public final class AccessToken {
}
