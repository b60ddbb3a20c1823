package com.lanveto.yassos.client;

import lombok.AllArgsConstructor;
import okhttp3.Request;

/**
 * Authenticates account requests with the account's token.
 */
@AllArgsConstructor
public class YassosAccountAuthProvider {
    private final String token;

    void authenticate(Request.Builder request) {
        request.header("X-Auth-Token", token);
    }
}
