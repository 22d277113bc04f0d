/*
 * Serializable holder with five public fields that are read and written directly, without
 * accessors.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    public String typeName;
    public int id;
    public String description;
    public String name;
    public String path;
}
