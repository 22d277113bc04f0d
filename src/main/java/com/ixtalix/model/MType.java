/*
 * Declares an empty model type with no fields or methods.
 */
package com.ixtalix.model;

public class MType {
}
