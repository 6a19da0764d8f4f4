/*
 * Unit checks on rules that helpers across the app follow: whole-input regex matching, query
 * parsing and session appending for web URLs, the digit-entry step widget, the wrapping flow
 * layout, and order-state text lookup. Each test builds its subject directly against the
 * Robolectric application held in the one field, so no screen is started. The URL test writes
 * user_id and session_id into the preference store before appending, and the expected URL carries
 * exactly those stored values.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitebex.mitebex.config.OrderStateText;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.PatternUtils;
import com.mitebex.mitebex.utils.UrlUtils;
import com.mitebex.mitebex.widget.FlowLayout;
import com.mitebex.mitebex.widget.InputStepLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The rules sign-in, card application, web pages, code entry and order lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    /**
     * The Robolectric application serves as the Context for every widget built here and for the
     * preference store.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void patternsMatchTheWholeInputOnly() {
        // Phone must be a 1 then exactly ten digits; ID card must be 15 digits, or 17 digits then
        // one digit or an x/X check character.
        String phone = "^[1]\\d{10}$", idCard = "(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)";
        assertTrue(PatternUtils.matches(phone, "13800138000"));
        // Ten digits in all fails the length check, and a leading 2 on the next line fails the
        // ^[1] anchor.
        assertFalse(PatternUtils.matches(phone, "1380013800"));
        assertFalse(PatternUtils.matches(phone, "23800138000"));
        // matches needs the whole input to fit: eleven digits followed by x is rejected even
        // though its first eleven characters match.
        assertFalse(PatternUtils.matches("\\d{11}", "13800138000x"));
        // Null and empty input both give false rather than throwing.
        assertFalse(PatternUtils.matches(phone, null));
        assertFalse(PatternUtils.matches(phone, ""));
        assertTrue(PatternUtils.matches(idCard, "11010519491231002X"));
        // Sixteen digits fits neither the 15-digit nor the 18-character alternative.
        assertFalse(PatternUtils.matches(idCard, "1101051949123100"));
    }

    @Test
    public void urlsGetQueryParsedAndSessionAddedBeforeTheFragment() throws Exception {
        // Values come back percent-decoded as UTF-8 (b becomes the single character asserted
        // below), and a key with no = maps to an empty string, not null.
        Map<String, String> params = UrlUtils.parseQueryParams("a=1&b=%E5%8A%A0&c");
        assertEquals("1", params.get("a"));
        assertEquals("加", params.get("b"));
        assertEquals("", params.get("c"));

        // session_id is stored already in name=value form, so it is appended as it stands, next to
        // user_id=7.
        ConfigPreferences.getInstance(context).saveString("user_id", "7");
        ConfigPreferences.getInstance(context).saveString("session_id", "PHPSESSID=abc");
        // The query goes before the #, so the hash route stays last: user_id=7&PHPSESSID=abc lands
        // between /wechat/ and #/v11/task.
        assertEquals("https://h/wechat/?user_id=7&PHPSESSID=abc#/v11/task",
                UrlUtils.appendSessionParams(context, "https://h/wechat/#/v11/task"));
        // The #/help route gets nothing added, so only some routes receive the session query.
        assertEquals("https://h/wechat/#/help", UrlUtils.appendSessionParams(context, "https://h/wechat/#/help"));
    }

    @Test
    public void inputStepsMoveFocusOnAndJoinTheDigits() {
        // paneNum 4 makes the layout create four EditText children, as the count below checks.
        InputStepLayout layout = new InputStepLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.paneNum, "4").build());
        // A one-element array lets the anonymous listener count; each pane that gets filled should
        // fire it once.
        final int[] changes = {0};
        layout.setTextChangelistener(new InputStepLayout.StepFilledListener() {
            @Override
            public void onStepFilled() {
                changes[0]++;
            }
        });
        assertEquals(4, layout.getChildCount());
        EditText first = (EditText) layout.getChildAt(0), second = (EditText) layout.getChildAt(1);
        first.setText("5");
        assertTrue(second.isFocused());
        // Two characters typed into one pane leave a single digit in it, so the joined text is 5
        // then 1, and the listener has fired twice, once per pane.
        second.setText("17");
        assertEquals("51", layout.getText());
        assertEquals(2, changes[0]);
        // Clearing a pane sends focus back to the previous pane.
        second.setText("");
        assertTrue(first.isFocused());
    }

    @Test
    public void flowLinesWrapInsideThePaddingAndAFullWidthChildKeepsItsWidth() {
        FlowLayout layout = new FlowLayout(context);
        // Ten pixels of padding on each side leave 200 - 20 = 180 for the children on each line.
        layout.setPadding(10, 0, 10, 0);
        View first = new View(context), second = new View(context), full = new View(context), last = new View(context);
        layout.addView(first, new FlowLayout.FlowLayoutParams(95, 20));
        layout.addView(second, new FlowLayout.FlowLayoutParams(95, 20));
        // A MATCH_PARENT child is expected to take the content width, 180, not the full 200.
        layout.addView(full, new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(last, new FlowLayout.FlowLayoutParams(30, 20));
        // Exact width 200 with an unspecified height, so the measured height comes from the lines
        // laid out.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, layout.getMeasuredWidth());
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        // 95 + 95 is past the 180 between the paddings: the second child starts the next line.
        assertEquals("10 20", second.getLeft() + " " + second.getTop());
        // The full-width child gets the 180 between the paddings on a line of its own.
        assertEquals(180, full.getWidth());
    }

    @Test
    public void orderStatesOneToFiveHaveTheirTextOthersTheDefault() {
        assertEquals(context.getString(R.string.text_order_state_complete), OrderStateText.getOrderStateText(context, "1"));
        assertEquals(context.getString(R.string.text_order_state_fail), OrderStateText.getOrderStateText(context, "2"));
        assertEquals(context.getString(R.string.text_order_state_being_confirmed), OrderStateText.getOrderStateText(context, "3"));
        assertEquals(context.getString(R.string.text_order_state_close), OrderStateText.getOrderStateText(context, "4"));
        assertEquals(context.getString(R.string.text_order_state_withdraw), OrderStateText.getOrderStateText(context, "5"));
        // Codes are compared as exact strings: 01 falls to the default even though it reads as 1,
        // and null gives the default rather than throwing.
        assertEquals(context.getString(R.string.text_order_state_default), OrderStateText.getOrderStateText(context, "01"));
        assertEquals(context.getString(R.string.text_order_state_default), OrderStateText.getOrderStateText(context, null));
    }
}
