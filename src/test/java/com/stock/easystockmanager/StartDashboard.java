package com.stock.easystockmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host: builds MainActivity under Robolectric, lets the dashboard's delayed
 * load run, and prints what the dashboard shows. Run it with the README's start command; its name
 * keeps surefire from picking it up with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDashboard {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== Dashboard ==");
        printTexts(activity.findViewById(R.id.drawer_layout_main_activity));
        System.out.println("== Last transactions ==");
        ListView list = activity.findViewById(R.id.lvLastTransactions);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(adapter.getView(i, null, list), row);
            System.out.println(row.toString().trim());
        }
    }

    private static void printTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.print(texts);
    }

    // visible texts of a view tree, one per line; rows of a list are printed separately
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view instanceof ListView)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
