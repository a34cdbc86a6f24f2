/*
 * Static fields through which EditAct, Viewclass and VideoPreview share their choices and the
 * export path; they last as long as the process, and nothing here resets them.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

public class Utilsdata {
    // The exported video that Viewclass plays, and VideoPreview when Utilsa.previewFrom is not 0.
    public static String exportPath;
    // Seconds chosen in EditAct's duration dialog.
    public static String duration;
    // Index of the chosen background in EditAct.Vidpaths.
    public static int backgroundIndex;
}
