/*
 * Builds backend URLs for the older clients. They normally come from ApiRequest.buildUrl; once
 * setEnvironment(ENV_STAGE) is called they go over plain http to ApiRequest.stageHost instead. The
 * environment is static and process-wide, and agreementUrl is a cached result that setEnvironment
 * recomputes.
 */
package com.teldalin.cronus.remote;

import com.teldalin.dream.network.ApiRequest;

/**
 * The older clients' server: the same backend as the newer client's (ApiRequest, whose hosts are
 * settings), on the line server or, after setEnvironment(ENV_STAGE), the stage server.
 */
public class ServerConfig {

    public static final int ENV_LINE = 0;
    public static final int ENV_STAGE = 1;

    private static final String AGREEMENT_PATH = "/wuli/app/protocol/protocol.html";

    /**
     * Declared before agreementUrl, so it is already ENV_LINE when that initializer calls
     * buildUrl.
     */
    private static int environment = ENV_LINE;

    /**
     * The user agreement page on the current server.
     */
    public static String agreementUrl = buildUrl(AGREEMENT_PATH);

    public static void setEnvironment(int envId) {
        environment = envId;
        // Recomputed here because agreementUrl is a stored string and would otherwise keep the old
        // server.
        agreementUrl = buildUrl(AGREEMENT_PATH);
    }

    public static String buildUrl(String path) {
        // Only ENV_STAGE is special; any other value, not just ENV_LINE, uses ApiRequest's host.
        return environment == ENV_STAGE ? "http://" + ApiRequest.stageHost + path : ApiRequest.buildUrl(path);
    }
}
