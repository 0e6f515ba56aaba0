// Stand-in for the Freshchat SDK's checked exception
// (com.freshchat.consumer.sdk.exception.MethodNotAllowedException), which is not served here.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
    public MethodNotAllowedException(String message) {
        super(message);
    }
}
