/*
 * Holds an error string and a list of image entries; images stays null until assigned.
 */
package com.talrero.id.model;

import java.util.ArrayList;

public class ModelAppImages {
    public String error = "";

    public ArrayList<mImages> images;


    public class mImages{
        public String image ="";
    }
}
