/*
 * Finds where the current activity sits in its own list of activity class names.
 */
package com.mivorio.dev623844.app667422;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * The position of the activity's own class in its getActivityClassNames(), or -1 if absent.
     */
    public static int getSelectedIndex(MivorioActivity activity) {
        String[] classNames = activity.getActivityClassNames();
        for (int i = 0; i < classNames.length; i++) {
            // Compares the runtime class exactly. For the list a.Grid, a.Viewer, an a.Viewer
            // activity gives 1, while a subclass of a.Viewer gives -1.
            if (activity.getClass().getName().equals(classNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
