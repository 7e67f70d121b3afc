/*
 * Offers two helpers for the keyboard's views: a recursive walk that lists every descendant of a
 * view group, and a shuffle of the labels across a set of buttons.
 */
package cn.lanriza.keyboard.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnionUtils {

    /**
     * Every view below viewGroup, at any depth, parents before their children.
     */
    public static List<View> getAllChildViews(ViewGroup viewGroup) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                // The child is added before its own descendants, so the list is depth-first
                // pre-order; for a LinearLayout holding a FrameLayout with one Button, the order
                // is FrameLayout, then Button.
                views.addAll(getAllChildViews((ViewGroup) child));
            }
        }
        return views;
    }

    /**
     * Shuffles the buttons' labels among them; each label is kept once.
     */
    public static void randomRankButtons(List<Button> buttons) {
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (Button button : buttons) {
            // Labels are read as plain Strings, so any styling spans on the button text are
            // dropped when they are set back.
            labels.add(button.getText().toString());
        }
        // Only the labels move between buttons; each Button keeps its id and position, which is
        // why callers must find keys by their text.
        Collections.shuffle(labels);
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setText(labels.get(i));
        }
    }
}
