package com.telmelin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.telmelin.AppTestBase;
import com.telmelin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login gate (J01, J02): a registered number goes on to the password screen, an unknown one
 * signs up here with the SMS code and a password.
 */
public class PhoneNumberActivityTest extends AppTestBase {

    private static PhoneNumberActivity enterPhone(String phone) {
        PhoneNumberActivity activity = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_number)).setText(phone);
        activity.findViewById(R.id.text_next_phone).performClick();
        return activity;
    }

    @Test
    public void knownNumberGoesToPasswordLogin() throws Exception {
        final PhoneNumberActivity activity = enterPhone("138 0000 0001");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("138 0000 0001", next.getStringExtra("phone"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_register).getVisibility());
    }

    @Test
    public void unknownNumberSignsUpWithSmsCode() throws Exception {
        final PhoneNumberActivity activity = enterPhone("139 0000 1234");
        // the sign-up step opens once the code was sent
        waitFor(() -> activity.findViewById(R.id.ll_register).getVisibility() == View.VISIBLE);
        assertEquals("139 0000 1234", ((TextView) activity.findViewById(R.id.text_phone_register)).getText().toString());

        // the user reads the code from the SMS; here the backend sends one more
        String time = Util.getTime();
        int code = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .sendcode("13900001234", "", "signup", time, Util.getSignature("13900001234", "", "signup", time))
                .toBlocking().first().getData().getSmsCode();
        ((EditText) activity.findViewById(R.id.edt_code_register)).setText(String.valueOf(code));
        ((EditText) activity.findViewById(R.id.edt_password_register)).setText("abc12345");
        activity.findViewById(R.id.text_register).performClick();
        waitFor(activity::isFinishing);
        assertFalse(PreferenceHelper.getUserInfo().getToken().isEmpty());
    }
}
