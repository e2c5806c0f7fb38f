/*
 * Carries the HTTP status code as a public final field beside the message.
 */
package shared;

/**
 * The API server answered with an error status; the message is the server's.
 */
public class ApiException extends Exception {
    public final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }
}
