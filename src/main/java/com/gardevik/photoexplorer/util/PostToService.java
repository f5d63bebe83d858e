/*
 * Declares the class PostToService with no members declared in it.
 */
package com.gardevik.photoexplorer.util;

public class PostToService {
}
