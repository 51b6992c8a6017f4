/*
 * Declares a factory that returns inner Request objects with execute and getResult, plus an empty
 * Callback interface; every method body throws NullPointerException when invoked.
 */
package app.request.core.task;

/**
 * File:RequestFactory.java
 * <p>
 * 描述: 请求工厂
 */
public class RequestFactory {

    public Request createRequest(String url, Callback listener, int requestFlag, int requestType) {
        throw new NullPointerException();
    }

    public class Request {

        public void execute() {
            throw new NullPointerException();
        }

        public String getResult() {
            throw new NullPointerException();
        }
    }

    public interface Callback {
    }
}
