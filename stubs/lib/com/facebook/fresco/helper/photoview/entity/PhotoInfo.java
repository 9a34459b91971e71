/*
 * Stand-in for fresco-helper's photo record (see PictureBrowse.java).
 */
package com.facebook.fresco.helper.photoview.entity;

public class PhotoInfo {
    public String originalUrl;
}
