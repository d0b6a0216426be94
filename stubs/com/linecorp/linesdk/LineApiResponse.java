package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's API answer (see LineSession). */
public class LineApiResponse<T> {
    private final LineApiResponseCode responseCode;
    private final T responseData;
    private final LineApiError errorData;

    private LineApiResponse(LineApiResponseCode responseCode, T responseData, LineApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data, null);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code, LineApiError error) {
        return new LineApiResponse<>(code, null, error);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * Gives null when the response holds no data in this stub, whereas the LINE SDK throws
     * NoSuchElementException.
     */
    public T getResponseData() {
        return responseData;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
