/*
 * Wraps one detail of string fields (name, version, time zone and two auth methods) under data;
 * both classes can be built empty and set field by field.
 */
package com.lanveto.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class InfoResponse {

    @Getter
    @Setter
    private InfoDetail data;

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class InfoDetail {
        private String name;
        private String version;

        private String timeZone;

        /**
         * Held as raw strings; nothing here checks them against a fixed set of values.
         */
        private String adminAuthMethod;

        private String accountAuthMethod;
    }
}
