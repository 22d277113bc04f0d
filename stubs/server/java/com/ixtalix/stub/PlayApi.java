/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Play area.
 */
package com.ixtalix.stub;

class PlayApi {
    static void register() {
    }
}
