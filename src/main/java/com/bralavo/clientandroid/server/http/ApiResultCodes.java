/*
 * Pairs each result constant with a lowercase string, so that NOT_FOUND.getCode() returns
 * "not_found" and INVALID_DATA.getCode() returns "invalid_data".
 */
package com.bralavo.clientandroid.server.http;

public enum ApiResultCodes {
    NOT_FOUND("not_found"),
    INVALID_REVISION("invalid_revision"),
    MISSING_FIELDS("missing_fields"),
    INVALID_DATA("invalid_data"),
    OTHER_ERROR("other_error"),
    NOT_ALLOWED("not_allowed"),
    CONFLICT("conflict"),
    ACTIVATION_PENDING("activation_pending");

    private final String mCode;

    ApiResultCodes(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
