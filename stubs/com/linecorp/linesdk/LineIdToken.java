package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's ID token (see LineSession): the email claim. */
public class LineIdToken {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
