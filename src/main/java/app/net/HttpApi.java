package app.net;

/**
 * Marks the class that carries the SDK's HTTP requests.
 */
public interface HttpApi {
}
