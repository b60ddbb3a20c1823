/*
 * Wraps one account detail under data; both classes can be built empty and filled through setters.
 */
package com.lanveto.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class AccountResponse {

    @Getter
    @Setter
    private AccountDetail data;

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AccountDetail {
        private String name;
        private String token;

        /**
         * Timestamps stay as raw strings; nothing here parses them.
         */
        private String createdAt;

        private String updatedAt;
    }
}
