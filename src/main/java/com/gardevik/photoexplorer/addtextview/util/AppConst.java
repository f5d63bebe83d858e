/*
 * Holds one global, mutable text height, starting at zero and shared through a static field.
 */
package com.gardevik.photoexplorer.addtextview.util;

public class AppConst {



    /**
     *         字体高度
     */
    public static int textHeight = 0;

}
