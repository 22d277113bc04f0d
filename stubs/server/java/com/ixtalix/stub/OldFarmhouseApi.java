/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older Farmhouse screens.
 */
package com.ixtalix.stub;

class OldFarmhouseApi {
    static void register() {
    }
}
