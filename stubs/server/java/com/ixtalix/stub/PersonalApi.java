/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Personal area.
 */
package com.ixtalix.stub;

class PersonalApi {
    static void register() {
    }
}
