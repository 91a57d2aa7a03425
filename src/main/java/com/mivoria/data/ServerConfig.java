/*
 * Chooses the app key, secret and base URL for either the test or the production server, depending
 * on AppConfig.useTestServer, and exposes them as constants of a source-retained annotation.
 */
package com.mivoria.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServerConfig {

  @Retention(RetentionPolicy.SOURCE)
  public @interface Endpoints {
    /**
     * Interface fields are implicitly static and final; reading one first initializes the
     * annotation type, which creates the AppConfig instance if needed.
     */
    String appKey = AppConfig.getInstance().useTestServer() ? "TEST_APP_KEY_PLACEHOLDER" : "APP_KEY_PLACEHOLDER";
    String appSecret = AppConfig.getInstance().useTestServer() ? "TEST_APP_SECRET_PLACEHOLDER" : "APP_SECRET_PLACEHOLDER";
    String baseUrl = AppConfig.getInstance().useTestServer() ? "http://test-server.example:8088/" : "http://api.example/";
    // The api_key query parameter of every request.
    String API_KEY = appKey;
  }

}
