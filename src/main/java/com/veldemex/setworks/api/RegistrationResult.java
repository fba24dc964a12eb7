package com.veldemex.setworks.api;

/**
 * Result of a registration: success, or an error with a message.
 */
public final class RegistrationResult {

    /**
     * One shared success instance; its message is empty, never null.
     */
    private static final RegistrationResult OK = new RegistrationResult(true, "");

    private final boolean ok;
    private final String message;

    private RegistrationResult(boolean ok, String message) {
        this.ok = ok;
        this.message = message;
    }

    /** Successful registration. */
    public static RegistrationResult ok() {
        return OK;
    }

    /** Failed registration with a human-readable reason. */
    public static RegistrationResult error(String message) {
        // Every call creates a new failed result carrying the given message.
        return new RegistrationResult(false, message);
    }

    public boolean isOk() {
        return ok;
    }

    /** The error message; empty on success. */
    public String message() {
        return message;
    }

    @Override
    public String toString() {
        return ok ? "ok" : "error: " + message;
    }
}
