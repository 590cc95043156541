package com.mg.dspsc.server;

import java.util.List;

/**
 * A request the stand-in turns down: answered with an HTTP error status and {code, message,
 * words}.
 */
final class Refusal extends RuntimeException {
    final int status;
    final String code;
    final List<String> words;

    Refusal(int status, String code, String message) {
        this(status, code, message, null);
    }

    Refusal(int status, String code, String message, List<String> words) {
        super(message);
        this.status = status;
        this.code = code;
        this.words = words;
    }
}
