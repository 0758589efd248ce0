package com.drararix.example;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararix.testing.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): does the hosts' part. The account server stand-in runs on 127.0.0.1 and the
 * SDK points at it; MainActivity is launched as the system would; the engine calls OpenLogin; then
 * prints what the player sees and each message that reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends GameTestBase {

    @Test
    public void start() {
        launchGranted();
        System.out.println("Account server stand-in: " + server.getBaseUrl());
        activity.OpenLogin();
        idle();
        DialogFragment login = (DialogFragment) activity.getFragmentManager().findFragmentByTag("login_fragment");
        System.out.println("Dialog shown: " + login.getClass().getSimpleName());
        print(login.getView(), "  ");
        System.out.println("Messages that reached the engine:");
        for (String message : engineMessages()) {
            System.out.println("  " + message);
        }
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + " text=\"" + text.getText()
                    + "\" hint=\"" + (text.getHint() == null ? "" : text.getHint()) + "\"");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        } else if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
    }
}
