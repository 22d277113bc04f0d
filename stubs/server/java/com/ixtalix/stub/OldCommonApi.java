/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older screens: common, personal, order manager.
 */
package com.ixtalix.stub;

class OldCommonApi {
    static void register() {
    }
}
