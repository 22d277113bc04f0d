/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Home area.
 */
package com.ixtalix.stub;

class HomeApi {
    static void register() {
    }
}
