// Stand-in for the B4A runtime: loads a layout file, runs its designer script, and scales views.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static final double REFERENCE_WIDTH_DP = 320;
    private static final double REFERENCE_HEIGHT_DP = 480;
    private static double scaleRate = 0.3;

    public static class ViewWrapperAndAnchor {
        public View view;

        public ViewWrapperAndAnchor(View view) {
            this.view = view;
        }
    }

    /**
     * Inflates res/layout/<layoutName>.xml as the activity's content view, collects every view
     * that has an id under its id's entry name, runs
     * <package>.designerscripts.LS_<layoutName>.LS_general on them and returns them.
     */
    public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(Activity activity, String layoutName) {
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        // Inflates an Android XML layout from the app's resources, while B4A loads its layouts
        // from .bal files in the app's assets.
        activity.setContentView(res.getIdentifier(layoutName, "layout", pkg));
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        collect(activity.findViewById(android.R.id.content), res, views);
        DisplayMetrics dm = res.getDisplayMetrics();
        try {
            Class.forName(pkg + ".designerscripts.LS_" + layoutName)
                    .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, dm.widthPixels, dm.heightPixels, dm.density);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Designer script of " + layoutName + " failed", e);
        }
        return views;
    }

    private static void collect(ViewGroup parent, Resources res, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                views.put(res.getResourceEntryName(child.getId()), new ViewWrapperAndAnchor(child));
            }
            if (child instanceof ViewGroup group) {
                collect(group, res, views);
            }
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Multiplies each view's left, top, width and height by 1 + rate * (screenScale - 1), where
     * screenScale compares the screen area in dp with a 320 x 480 dp screen. Sizes and positions
     * are then kept inside the screen.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        if (views.isEmpty()) {
            return;
        }
        DisplayMetrics dm = views.values().iterator().next().view.getResources().getDisplayMetrics();
        double screenScale = Math.sqrt((dm.widthPixels / dm.density) * (dm.heightPixels / dm.density)
                / (REFERENCE_WIDTH_DP * REFERENCE_HEIGHT_DP));
        double factor = 1 + scaleRate * (screenScale - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewGroup.LayoutParams lp = v.view.getLayoutParams();
            if (lp == null) {
                continue;
            }
            lp.width = scaleSize(lp.width, factor, dm.widthPixels);
            lp.height = scaleSize(lp.height, factor, dm.heightPixels);
            if (lp instanceof AbsoluteLayout.LayoutParams alp) {
                alp.x = scalePosition(alp.x, alp.width, factor, dm.widthPixels);
                alp.y = scalePosition(alp.y, alp.height, factor, dm.heightPixels);
            } else if (lp instanceof ViewGroup.MarginLayoutParams mlp) {
                mlp.leftMargin = scalePosition(mlp.leftMargin, mlp.width, factor, dm.widthPixels);
                mlp.topMargin = scalePosition(mlp.topMargin, mlp.height, factor, dm.heightPixels);
            }
            v.view.setLayoutParams(lp);
        }
    }

    /** MATCH_PARENT and WRAP_CONTENT (negative) stay as they are. */
    private static int scaleSize(int size, double factor, int screen) {
        return size <= 0 ? size : Math.min((int) Math.round(size * factor), screen);
    }

    private static int scalePosition(int pos, int size, double factor, int screen) {
        int scaled = (int) Math.round(pos * factor);
        return size > 0 ? Math.max(0, Math.min(scaled, screen - size)) : scaled;
    }
}
