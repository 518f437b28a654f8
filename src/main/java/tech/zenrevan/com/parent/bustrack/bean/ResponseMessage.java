/*
 * Both fields are plain strings, unlike the login reply, whose message is an object.
 */
package tech.zenrevan.com.parent.bustrack.bean;

/**
 * A reply whose "message" is text: forgot password and change password.
 */
public class ResponseMessage {
    private String status, message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
