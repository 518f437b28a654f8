package tech.zenrevan.com.parent.bustrack.bean;

/**
 * The login reply: {"status", "message": {"token"}}.
 */
public class Details {
    private String status;
    private Message message;

    public String getStatus() { return status; }
    public Message getMessage() { return message; }

    public static class Message {
        private String token;

        public String getToken() { return token; }
    }
}
