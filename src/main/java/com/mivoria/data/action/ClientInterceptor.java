package com.mivoria.data.action;

/**
 * Signer of the main API's client ({@link BaseApiAction2}): the same HMAC scheme as
 * {@link CryptoInterceptor}, sent as the Authorization header.
 */
public class ClientInterceptor extends CryptoInterceptor {
}
