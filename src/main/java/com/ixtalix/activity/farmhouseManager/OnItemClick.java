/*
 * Callback that hands one chosen image path to its listener.
 */
package com.ixtalix.activity.farmhouseManager;

interface OnItemClick{
	void itemClick(String path);
}
