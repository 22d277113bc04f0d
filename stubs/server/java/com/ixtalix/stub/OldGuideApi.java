/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older Guide screens.
 */
package com.ixtalix.stub;

class OldGuideApi {
    static void register() {
    }
}
