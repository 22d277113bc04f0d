// Stand-in for the Baidu map SDK's MapPoi: a place of the base map. The stand-in map shows none, so
// none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
    private MapPoi() {
    }
}
