package com.syvidor.adanidriver.Constants;

public class Constants {
    /**
     * The backend's base URL, with no trailing slash. It points at the replacement server in
     * stubs/ on this machine; every API class adds its own path to it.
     */
    public static final String BASE_URL = "http://localhost:8099";
    /** Trip and profile pictures are served by the same backend, under the "~"-stripped path. */
    public static final String IMAGE_URL = BASE_URL;
}
