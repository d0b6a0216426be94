package com.kakaogame;

/**
 * Stand-in for the Kakao game SDK's result (com.kakaogame, not served by any registry here): a code
 * (200 is success, as the SDK's callers treat any other code as a failure), a description, a
 * message and the content.
 */
public class KGResult<T> {
    static final int SUCCESS = 200;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "", content);
    }

    static <T> KGResult<T> failure(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public T getContent() {
        return content;
    }
}
