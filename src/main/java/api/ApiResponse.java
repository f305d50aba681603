/*
 * Immutable-ish result of one API call: a failure flag mirrored into three fields, the parsed JSON
 * under two names, a numeric result code and the shared cookie object taken from EqModeAction.
 * Equality, hashing and toString cover failed, json, code and cookie only; errorMessage is left
 * out of all three.
 */
package api;

import app.worker.MediaUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiResponse {
    /** True when the call failed. */
    public final boolean failed;
    /** The same flag under the names callers read. */
    public final boolean error, hasError;
    /** The same JSON as json, as execute() callers read it. */
    public final JSONObject body;
    public JSONObject json;
    public final int code;
    public final MediaUtils cookie;
    public String errorMessage;

    public ApiResponse(boolean failed, JSONObject json, int code, int flags) {
        MediaUtils cookie;
        // The cookie always comes from the static EqModeAction.cookie, so every response built in
        // one process shares the same object.
        cookie = EqModeAction.cookie;
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        // Bit 4 of flags forces the code to 0. For example, flags 8 keeps code 10, while flags 4
        // or 12 stores 0.
        code = (flags & 4) != 0 ? 0 : code;
        this.failed = failed;
        this.error = failed;
        this.hasError = failed;
        this.body = json;
        this.json = json;
        this.code = code;
        this.cookie = cookie;
        // Always starts empty; it is the only field besides json that can be reassigned later.
        this.errorMessage = "";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApiResponse)) {
            return false;
        }
        ApiResponse response = (ApiResponse) other;
        if (this.failed != response.failed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.json, response.json)) {
            return false;
        }
        if (this.code != response.code) {
            return false;
        }
        return Intrinsics.areEqual(this.cookie, response.cookie);
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. The result is
        // folded with json, code and cookie in the same order that equals compares them.
        return this.cookie.hashCode() + ((((((this.failed ? 1231 : 1237) * 31) + this.json.hashCode()) * 31) + this.code) * 31);
    }

    @Override
    public final String toString() {
        return "ApiRes(error=" + this.failed + ", json=" + this.json + ", code=" + this.code + ", cookie=" + this.cookie + ")";
    }
}
