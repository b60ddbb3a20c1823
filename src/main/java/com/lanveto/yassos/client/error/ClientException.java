package com.lanveto.yassos.client.error;

/**
 * Thrown for every failed call of the YASSOS client: an error status of the server or an I/O error.
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
