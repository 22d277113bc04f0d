/*
 * Part of the stand-in backend (see StubServer): endpoints shared by the areas, and the stand-in's
 * own page for a run or a test to read the last SMS code sent to a number.
 */
package com.ixtalix.stub;

class CommonApi {
    static void register() {
        StubServer.route("/stub/sms", r -> String.valueOf(StubServer.lastSms(r.get("mobile"))));
    }
}
