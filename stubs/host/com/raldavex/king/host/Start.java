// The start class (test only; `mvn test -Dtest=Start`): with the API server stand-in running (see
// HostTestBase), launches the app's launcher activity as the Android host would and prints what
// the screen shows.
package com.raldavex.king.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldavex.king.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Start extends HostTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in: " + server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher;
        if (info != null && info.activityInfo != null) {
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } else {
            System.out.println("(the package manager resolved no launcher; starting LoginActivity)");
            launch.setClass(app, LoginActivity.class);
            launcher = LoginActivity.class;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity activity = show(launcher, launch);
        // An activity that hands over at once (e.g. a saved sign-in going to the main page): follow it.
        for (int i = 0; i < 3 && activity.isFinishing(); i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }

        String screen = describe(activity);
        System.out.println(screen);
        assertTrue("the screen shows no text", screen.contains("\n  "));
    }

    private static Activity show(Class<? extends Activity> cls, Intent intent) throws Exception {
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let the first answers from the API server stand-in arrive, briefly
        final long end = System.currentTimeMillis() + 500;
        await(new Check() {
            @Override
            public boolean ok() {
                return System.currentTimeMillis() >= end;
            }
        });
        return activity;
    }

    /** The activity's class and every shown TextView (buttons and edit fields too): id and text. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder();
        ComponentName name = activity.getComponentName();
        sb.append("Screen: ").append(name != null ? name.getClassName() : activity.getClass().getName());
        walk(activity.getWindow().getDecorView(), activity.getResources(), sb);
        return sb.toString();
    }

    private static void walk(View view, Resources res, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            CharSequence hint = tv.getHint();
            if (text.length() > 0 || (hint != null && hint.length() > 0)) {
                sb.append("\n  ").append(view.getClass().getSimpleName()).append(' ').append(idName(view, res))
                        .append(": ").append(text);
                if (text.length() == 0) {
                    sb.append("(hint: ").append(hint).append(')');
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), res, sb);
            }
        }
    }

    private static String idName(View view, Resources res) {
        if (view.getId() == View.NO_ID) {
            return "(no id)";
        }
        try {
            return "@id/" + res.getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }
}
