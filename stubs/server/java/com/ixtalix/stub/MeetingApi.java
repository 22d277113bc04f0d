/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Meeting area.
 */
package com.ixtalix.stub;

class MeetingApi {
    static void register() {
    }
}
