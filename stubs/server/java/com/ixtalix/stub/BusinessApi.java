/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Business area.
 */
package com.ixtalix.stub;

class BusinessApi {
    static void register() {
    }
}
