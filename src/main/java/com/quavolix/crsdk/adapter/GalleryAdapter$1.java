/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavolix.crsdk.adapter;

class GalleryAdapter$1 {
}
