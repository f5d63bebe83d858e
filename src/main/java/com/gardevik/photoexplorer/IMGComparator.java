/*
 * Sorts ImageItem objects by time, largest first: times 200 and 100 order as 200, 100.
 */
package com.gardevik.photoexplorer;

import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;

import java.util.Comparator;

public class IMGComparator implements Comparator<ImageItem> {

    public int compare(ImageItem lhs, ImageItem rhs) {

        if(lhs.getTime()== rhs.getTime()){
            return 0;
        }else {
            return lhs.getTime()<rhs.getTime()?1:-1;
        }

    }
}
