package com.calrorio.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrorio.model.QuestionBean;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shared helpers: request timestamp and signature, input checks, answer strings and sizes.
 */
public class Util {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,16}");

    /**
     * Unix time in seconds, so the two calls made for one request (field and signature) agree.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * MD5 (lower-case hex) of the values joined in the order given; a null value counts as "".
     */
    public static String getSignature(String... values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                joined.append(value);
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1, without spaces.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 6 to 16 visible ASCII characters (letters, digits, symbols; no spaces).
     */
    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * The chosen option indices in the order chosen, comma-joined ("" when none), e.g. [2, 0]
     * gives "2,0".
     */
    public static String ToString(QuestionBean questionBean) {
        StringBuilder answer = new StringBuilder();
        List<Integer> list = questionBean.getList();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                answer.append(",");
            }
            answer.append(list.get(i));
        }
        return answer.toString();
    }

    /**
     * Elapsed seconds shown by a chronometer ("mm:ss" or "h:mm:ss").
     */
    public static String getChronometerSeconds(Chronometer chronometer) {
        return String.valueOf(TimeUtils.textToSeconds(chronometer.getText().toString()));
    }

    /**
     * Question HTML keeps its line breaks: Html.fromHtml would fold plain newlines into spaces.
     */
    public static String replace(String html) {
        if (html == null) {
            return "";
        }
        return html.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Handler for LinkMovementMethodExt: a tapped ImageSpan (Message.obj) opens its image in a
     * dialog, which a tap closes.
     */
    public static Handler showImage(final Context context) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!(msg.obj instanceof ImageSpan)) {
                    return;
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(image);
                Glide.with(context).load(((ImageSpan) msg.obj).getSource()).into(image);
                dialog.show();
            }
        };
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
