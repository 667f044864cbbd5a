package ISS.Solutions.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

//B4X Layout File
public class LS_solutions_frm {
    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views,
                                  int width, int height, float scale) {
        // Must run before scaleAll so the views get scaled with this rate.
        LayoutBuilder.setScaleRate(0.3);//adjust the scale rate
        LayoutBuilder.scaleAll(views);//auto scale all the views

    }
}
