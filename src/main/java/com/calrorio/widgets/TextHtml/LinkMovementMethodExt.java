/*
 * Handles touches on a TextView's text the way LinkMovementMethod does, but a touch released over
 * a span of the chosen class goes to the Handler instead, and the event is consumed. Touches that
 * hit no such span fall through to LinkMovementMethod.
 */
package com.calrorio.widgets.TextHtml;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 在LinkMovementMethod之外，把点中的指定类型的Span（如ImageSpan）发给handler：
 * Message.what = 0，Message.obj = 被点中的Span
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

    private static LinkMovementMethodExt sInstance;
    private Handler handler;
    private Class<?> spanClass;

    /**
     * TextViews that were set up earlier keep this same instance, so from now on they report to
     * the newest handler and span class.
     */
    public static LinkMovementMethodExt getInstance(Handler handler, Class<?> spanClass) {
        if (sInstance == null)
            sInstance = new LinkMovementMethodExt();
        // One shared instance; the latest caller's handler and span class apply.
        sInstance.handler = handler;
        sInstance.spanClass = spanClass;
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && handler != null && spanClass != null) {
            // Turns the touch point into text-layout coordinates by removing the total padding and
            // adding the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal returns the nearest offset, so a tap just past the end of
                // a line can still hit a span that ends there.
                int off = layout.getOffsetForHorizontal(line, x);
                Object[] spans = buffer.getSpans(off, off, spanClass);
                if (spans.length > 0) {
                    // When spans overlap, only the first one returned for the offset is sent.
                    Message.obtain(handler, 0, spans[0]).sendToTarget();
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
