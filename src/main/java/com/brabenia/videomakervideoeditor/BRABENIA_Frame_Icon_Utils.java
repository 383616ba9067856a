package com.brabenia.videomakervideoeditor;

import java.util.ArrayList;

/**
 * The more-apps lists of the main screen, kept across its openings: load and load1 tell that a
 * fetch has been started, packageisLoad and packageisLoad1 that it found apps to show.
 */
public class BRABENIA_Frame_Icon_Utils {
    public static boolean load, load1, packageisLoad, packageisLoad1;
    public static ArrayList<String> packArr = new ArrayList<String>(), namearr = new ArrayList<String>();
    public static ArrayList<String> packArr1 = new ArrayList<String>(), namearr1 = new ArrayList<String>();
}
