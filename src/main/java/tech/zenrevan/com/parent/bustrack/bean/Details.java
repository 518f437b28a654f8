/*
 * Gson fills the private fields; a reply without a message object leaves getMessage null.
 */
package tech.zenrevan.com.parent.bustrack.bean;

/**
 * The login reply: {"status", "message": {"token"}}.
 */
public class Details {
    private Message message;

    public Message getMessage() { return message; }

    public static class Message {
        private String token;

        public String getToken() { return token; }
    }
}
