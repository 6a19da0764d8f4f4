package com.mitebex.mitebex.net;

/**
 * A server's failure answer (code and message); Gson also fills it from replies that carry them.
 */
public class MessageEntity {
    private int code;
    private String message;

    public MessageEntity() {
    }

    public MessageEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
