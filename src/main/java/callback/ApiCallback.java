package callback;

/**
 * Outcome of a REST call, delivered on the main thread: the result on code 200, else the code and
 * the server's message (404 for a network failure).
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
