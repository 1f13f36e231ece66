/*
 * Checks that NPCustomDialogFragment keeps its icon, message, button texts and listeners when its
 * activity is recreated or restored from a real Parcel. It also checks that the left button leaves
 * the dialog open while the right one dismisses it. Both tests build MainActivity and show the
 * fragment under the tag "dialog". After the activity is rebuilt, they find the fragment again by
 * that tag and read its views by resource name.
 */
package com.aldatia.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a2.one.iq2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPCustomDialogFragmentTest {
    /**
     * Static because Click is a static nested class. It is never cleared, which works only while a
     * single test performs clicks.
     */
    static final List<String> clicks = new ArrayList<>();

    /**
     * Serves as either button listener. The overrides of describeContents and writeToParcel show
     * that the listener types declare them; writeToParcel writes nothing, not even name.
     */
    static class Click implements NPCustomDialogFragment.onPositiveButtonListener,
            NPCustomDialogFragment.onNegativeButtonListener {
        final String name;

        Click(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            clicks.add(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }
    }

    /**
     * Looks the view up by its resource name in the app's package through NPUtil.
     */
    private View view(Activity activity, Dialog dialog, String id) {
        return dialog.findViewById(NPUtil.getIDFromID(activity, id));
    }

    @Test
    public void settingsAreShownAndSurviveRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity first = controller.get();
        // The launcher icon is cast to BitmapDrawable, which throws if the icon is any other kind
        // of drawable.
        NPCustomDialogFragment.newInstance()
                .setIcon((BitmapDrawable) first.getDrawable(first.getApplicationInfo().icon))
                .setMessage("Bind now?")
                .setNegativeButtonTxt("Later")
                .setPositiveButtonTxt("Bind")
                .setNegativeButtonListener(new Click("left"))
                .setPositiveButtonListener(new Click("right"))
                .show(first.getFragmentManager(), "dialog");
        // Lets the show transaction run and the dialog appear before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state, so a new
        // fragment instance takes the old one's place.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = controller.get();
        // Found again by the tag given to show, since the first reference belonged to the
        // destroyed activity.
        Dialog dialog = ((NPCustomDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Bind now?", ((TextView) view(activity, dialog, "np_content")).getText().toString());
        assertEquals("Later", ((TextView) view(activity, dialog, "np_l_button")).getText().toString());
        assertEquals("Bind", ((TextView) view(activity, dialog, "np_r_button")).getText().toString());
        // A non-null background shows that the icon came back.
        assertNotNull(((ImageView) view(activity, dialog, "np_icon")).getBackground());

        view(activity, dialog, "np_l_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button records its click but leaves the dialog open.
        assertTrue(dialog.isShowing());
        view(activity, dialog, "np_r_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button dismisses it, and clicks holds both names in the order they were
        // pressed.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("left", "right"), clicks);
    }

    /**
     * Unlike recreate, this bundle goes through an actual Parcel, so only what the fragment writes
     * into it survives; no icon or listener is set.
     */
    @Test
    public void settingsWithoutAnIconSurviveARestoreFromAParcel() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NPCustomDialogFragment.newInstance()
                .setMessage("Bind now?")
                .setPositiveButtonTxt("Bind")
                .show(controller.get().getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // pause comes first, matching the lifecycle order in which state is saved.
        controller.pause().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // The app's class loader lets the bundle rebuild the app's own Parcelable classes.
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());

        // A new activity created from the restored bundle recreates the fragment itself.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((NPCustomDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("Bind now?", ((TextView) view(activity, dialog, "np_content")).getText().toString());
        assertEquals("Bind", ((TextView) view(activity, dialog, "np_r_button")).getText().toString());
        // With no icon set, the restored dialog has no icon background.
        assertNull(((ImageView) view(activity, dialog, "np_icon")).getBackground());
    }
}
