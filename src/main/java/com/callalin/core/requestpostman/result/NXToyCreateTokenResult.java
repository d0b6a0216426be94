package com.callalin.core.requestpostman.result;

public class NXToyCreateTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
