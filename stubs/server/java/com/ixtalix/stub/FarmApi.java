/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Farm area.
 */
package com.ixtalix.stub;

class FarmApi {
    static void register() {
    }
}
