/*
 * Tests sign-up from the login screen: the register form reads the SIM's number, loads bike models
 * from the server, and sends the form only after an overlap check and both terms. Each test opens
 * the form with openRegister, which answers the login screen's own permission request before the
 * register button is clicked. Permission answers are fed back as the platform's
 * REQUEST_PERMISSIONS result intent, so the app's result callback runs as it would on a phone.
 * Effects on the server are checked through SERVER's riders, tokens and request log.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends StandInTest {

    private ActivityLogin activity;

    /** The login screen's register button, with the SIM's number readable or not. */
    private FragmentRegister openRegister(boolean phonePermission) {
        if (phonePermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS);
        }
        TelephonyManager sim = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Given in international form; the form shows it domestically, with +82 replaced by a
        // leading 0 and the dashes removed.
        shadowOf(sim).setLine1Number("+82-10-7777-8888");
        // The telephony shadow checks its own permission flag, separate from the granted
        // permissions.
        shadowOf(sim).setReadPhoneStatePermission(phonePermission);
        activity = Robolectric.buildActivity(ActivityLogin.class, new Intent()).setup().get();
        answerPermissions(false); // the login screen's own dialog comes first
        activity.findViewById(R.id.btn_register).performClick();
        return (FragmentRegister) fragmentIn(R.id.registerFragment);
    }

    /** The rider answers the permission dialog that shows, as the system hands the answer back. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult dialog;
        do {
            dialog = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.intent.getAction()));
        String[] names = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) {
            // Granting updates the app's permissions, and the results array stays all zero, which
            // is PERMISSION_GRANTED.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling lets the result callbacks finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragmentIn(int container) {
        // Pending transactions run first, so a fragment that was just committed is found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private int signUps() {
        return (int) SERVER.requests.stream().filter("POST /auth/signup"::equals).count();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void signUpRegistersTheRiderWhoCanThenLogIn() {
        FragmentRegister register = openRegister(true);
        assertEquals("01077778888", ((TextView) activity.findViewById(R.id.et_rPhoneNumer)).getText().toString());
        click(R.id.et_rPhoneNumer);
        // Clicking the number field shows a toast.
        assertEquals(activity.getString(R.string.phoneNumberClickToast), toast());
        Spinner bikes = activity.findViewById(R.id.spinnerBikeModel);
        // Bike models arrive from the server, so the test waits for the placeholder plus three
        // models; the power and mobile lists have four entries without waiting.
        until(() -> bikes.getAdapter().getCount() == 4);
        assertEquals("선택 안 함", bikes.getAdapter().getItem(0));
        assertEquals("PCX125", bikes.getAdapter().getItem(1));
        Spinner power = activity.findViewById(R.id.spinnerPowerType);
        Spinner mobile = activity.findViewById(R.id.spinnerMobileType);
        assertEquals(4, power.getAdapter().getCount());
        assertEquals(4, mobile.getAdapter().getCount());

        click(R.id.buttonOverlapCheck);
        until(() -> activity.getString(R.string.toastNotOverlapId).equals(toast()));

        // Each terms button shows its text in layoutTermsOfUse on the back stack, so popping
        // returns to the form.
        click(R.id.buttonTermsOfUse1);
        assertTrue(fragmentIn(R.id.layoutTermsOfUse) instanceof FragmentTermsOfUse1);
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(R.id.buttonTermsOfUse2);
        assertTrue(fragmentIn(R.id.layoutTermsOfUse) instanceof FragmentTermsOfUse2);
        activity.getSupportFragmentManager().popBackStackImmediate();

        CheckBox all = activity.findViewById(R.id.checkBoxTermsOfUseAll);
        CheckBox first = activity.findViewById(R.id.checkBoxTermsOfUse1);
        CheckBox second = activity.findViewById(R.id.checkBoxTermsOfUse2);
        // The all box checks both; unchecking either one clears all three.
        all.setChecked(true);
        assertTrue(first.isChecked() && second.isChecked());
        first.setChecked(false);
        assertFalse(all.isChecked() || first.isChecked() || second.isChecked());
        all.setChecked(true);

        // Spinner positions map to the form: bike position 2 is sent as model 2, power position 1
        // as USB, and mobile position 3 as its name.
        bikes.setSelection(2);
        power.setSelection(1);
        mobile.setSelection(3);
        ((EditText) activity.findViewById(R.id.editTextName)).setText("홍길동");
        ((EditText) activity.findViewById(R.id.editTextBikeNumber)).setText("서울 가 1234");
        shadowOf(Looper.getMainLooper()).idle(); // the spinners report their selection on layout
        click(R.id.buttonSignUp);
        until(() -> activity.getString(R.string.toastSignUpComplete).equals(toast()));

        Map<String, Object> form = SERVER.riders.get("01077778888").signUp;
        assertEquals("홍길동", form.get("name"));
        assertEquals("서울 가 1234", form.get("bikeNumber"));
        // Numbers in the stored form are Long, and the run distance starts at 0.
        assertEquals(2L, form.get("bikeModel"));
        assertEquals("USB", form.get("powerType"));
        assertEquals("갤럭시 KT", form.get("mobileType"));
        assertEquals(0L, form.get("runMeter"));
        activity.getSupportFragmentManager().executePendingTransactions();
        // A completed sign-up removes the form.
        assertFalse(register.isAdded());

        ((EditText) activity.findViewById(R.id.et_id)).setText("01077778888");
        // The new rider can then log in with the same number and gets a token.
        click(R.id.btn_login);
        until(() -> SERVER.tokens.containsValue(SERVER.riders.get("01077778888")));
    }

    @Test
    public void withoutThePhonePermissionTheNumberIsNotReadUntilItIsGranted() {
        openRegister(false);
        // Without the permission a toast explains and the field stays empty, and one request asks
        // for all three permissions.
        assertEquals(activity.getString(R.string.phoneNumberPermissionErrorToast), toast());
        assertEquals("", ((TextView) activity.findViewById(R.id.et_rPhoneNumer)).getText().toString());

        // One request asks for all it needs: a second one made while the first shows is answered empty.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE)));
        // The telephony shadow's own flag must be set before the answer so the number can be read
        // after the grant.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
        answerPermissions(true);
        // The form is looked up again from its container after the answer.
        assertEquals("01077778888", ((TextView) fragmentIn(R.id.registerFragment).getView().findViewById(R.id.et_rPhoneNumer)).getText().toString());
    }

    @Test
    public void signUpNeedsTheOverlapCheckAndTheTerms() {
        openRegister(true);
        ((CheckBox) activity.findViewById(R.id.checkBoxTermsOfUseAll)).setChecked(true);
        click(R.id.buttonSignUp);
        // Sign-up is refused until the overlap check has passed, and then until both terms are
        // checked; neither case sends a request.
        assertEquals(activity.getString(R.string.toastOverlapCheck), toast());

        click(R.id.buttonOverlapCheck);
        until(() -> activity.getString(R.string.toastNotOverlapId).equals(toast()));
        ((CheckBox) activity.findViewById(R.id.checkBoxTermsOfUse2)).setChecked(false);
        click(R.id.buttonSignUp);
        assertEquals(activity.getString(R.string.toastPleaseTermsOfUse), toast());
        assertEquals(0, signUps());
    }

    @Test
    public void overlapCheckFindsARegisteredNumberAndAMissingServer() {
        register("01077778888");
        openRegister(true);
        click(R.id.buttonOverlapCheck);
        // A number already on the server gives the overlap toast; with the server down the error
        // toast shows, and an answer that arrives after the form is popped still shows a toast.
        until(() -> activity.getString(R.string.toastOverlapId).equals(toast()));
        serverDown(() -> {
            click(R.id.buttonOverlapCheck);
            until(() -> activity.getString(R.string.toastError).equals(toast()));
            // The answer may come after the rider has left the form.
            int shown = ShadowToast.shownToastCount();
            click(R.id.buttonOverlapCheck);
            activity.getSupportFragmentManager().popBackStackImmediate();
            until(() -> ShadowToast.shownToastCount() > shown);
        });
    }

    @Test
    public void aRefusedSignUpKeepsTheForm() {
        openRegister(true);
        click(R.id.buttonOverlapCheck);
        until(() -> activity.getString(R.string.toastNotOverlapId).equals(toast()));
        // Registered only after the overlap check passed, so the server refuses the sign-up
        // itself.
        register("01077778888");
        ((CheckBox) activity.findViewById(R.id.checkBoxTermsOfUseAll)).setChecked(true);
        click(R.id.buttonSignUp);
        until(() -> activity.getString(R.string.toastError).equals(toast()));
        // The form stays open after the refusal.
        assertTrue(fragmentIn(R.id.registerFragment).isAdded());
    }
}
