/*
 * Parses HTML holding an img tag through Html.fromHtml, using HtmlTagHandler and no image getter.
 * It checks that the image becomes the text's only ClickableSpan and that a click on that span
 * starts ImagePreviewActivity with the tag's src as imageUrl.
 */
package cn.com.valvovel.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.valvovel.main.activity.ImagePreviewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {

    @Test
    public void tappingAnImageOpensItsPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView stem = new TextView(activity);
        // LinkMovementMethod is what lets a TextView pass taps to its clickable spans; the test
        // calls onClick directly but keeps the setup a real screen would use.
        stem.setMovementMethod(LinkMovementMethod.getInstance());
        stem.setText(Html.fromHtml("<p>看图选择<img src=\"http://api.example/img/q1.png\"/>正确的一项</p>", null,
                new HtmlTagHandler(activity)));
        // Spans are searched over the whole text, so a count of one means the surrounding words
        // add none.
        ClickableSpan[] images = ((Spanned) stem.getText()).getSpans(0, stem.length(), ClickableSpan.class);
        assertEquals(1, images.length);

        images[0].onClick(stem);
        // The handler was built with this activity, so the preview intent is read from that
        // activity's shadow.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://api.example/img/q1.png", preview.getStringExtra("imageUrl"));
    }
}
