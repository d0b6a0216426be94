package com.callalin.core.requestpostman.constants;

public enum NXToyRequestMethod {
    GET,
    POST
}
