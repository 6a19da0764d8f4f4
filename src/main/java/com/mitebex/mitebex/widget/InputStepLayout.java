/*
 * Builds a row of single-digit numeric EditText panes for entering a payment code, and joins their
 * text on request. initPanes reads the pane count, size, spacing, background, text color and text
 * size, then adds that many EditTexts. Each pane gets a StepTextWatcher, which moves focus forward
 * after a digit is typed and back after one is deleted. Each pane also gets a key listener that
 * steps back on delete in an empty pane. Panes exist only when attrs is non-null, so the
 * one-argument constructor leaves the layout empty.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.mitebex.mitebex.res.Styleable;

/**
 * @need 仿支付密码输入框
 */

public class InputStepLayout extends LinearLayout {
    /**
     * Each layout's own listener; StepTextWatcher reads it from its layout.
     */
    private StepFilledListener textChangeListener;

    /**
     * This is also how many EditTexts initPanes adds and what getPaneNum reports.
     */
    private int paneNum = 6; // 支付框格子的个数
    private int paneWidth, paneHeight, paneSpacing; // 支付框格子的宽和高，以及格子的间距
    private int paneBackground; // 支付框格子的背景
    private float textSize;
    private int textColor; // 支付框文字颜色

    public InputStepLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPanes(context, attrs);
    }

    public InputStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPanes(context, attrs);
    }

    public InputStepLayout(Context context) {
        this(context, null);
    }

    public InputStepLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @need 初始化组件宽高，以及它们的间距，而且添加相应的内容
     */
    private void initPanes(Context context, AttributeSet attrs) {
        // Without attrs, nothing is read and no panes are added.
        if (null != attrs) {
            // 取值
            TypedArray a = context
                    .obtainStyledAttributes(attrs, Styleable.InputStepLayout);
            // Indices 0 to 6 are, in order: count, width, height, spacing, background, color and
            // text size. The defaults are 6 panes, 80×80 px, 20 px spacing, and a 15 px text size.
            // A background, color or text size of 0 is later left unapplied.
            paneNum = a.getInt(0, 6);
            paneWidth = (int) a.getDimension(1, 80);
            paneHeight = (int) a.getDimension(2, 80);
            paneSpacing = (int) a.getDimension(3, 20);
            paneBackground = a.getResourceId(4, 0);
            textColor = a.getColor(5, 0);
            textSize = a.getDimensionPixelSize(6, 15);
            a.recycle();

            // 设置布局方向
            setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < paneNum; i++) {
                final EditText text = new EditText(getContext());
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The single-character limit lets onTextChanged treat before == 0 as one digit
                // typed and before == 1 as one digit removed.
                text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                text.addTextChangedListener(new StepTextWatcher(this, text));
                text.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // 删除按钮，并且当前editText无内容
                        if (keyCode == KeyEvent.KEYCODE_DEL
                                && TextUtils.isEmpty(VdsAgent.trackEditTextSilent(text).toString())) {
                            int position = InputStepLayout.this.indexOfChild(text);
                            if (position - 1 >= 0) {
                                EditText newEt = ((EditText) getChildAt(position - 1));
                                newEt.setFocusable(true);
                                newEt.setFocusableInTouchMode(true);
                                newEt.requestFocus();
                            }
                        }
                        return false;
                    }
                });
                if (0 != paneBackground) {
                    text.setBackgroundResource(paneBackground);
                }
                if (0 != textColor) {
                    text.setTextColor(textColor);
                }
                if (0 != textSize) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // Only panes after the first get a left margin, so the row is paneNum × paneWidth
                // + (paneNum − 1) × paneSpacing wide; e.g. 6 × 80 + 5 × 20 = 580 px.
                LayoutParams lp = new LayoutParams(paneWidth, paneHeight);
                if (0 != i) {
                    lp.leftMargin = paneSpacing;
                }
                lp.gravity = Gravity.CENTER;
                text.setGravity(Gravity.CENTER);
                text.setLayoutParams(lp);
                addView(text);
            }
        }
    }

    /**
     * 获取输入框输入的结果
     */
    public String getText() {
        // Concatenates the trimmed text of every pane in order. Empty panes add nothing, so a
        // result shorter than getPaneNum() means some pane holds no non-blank character.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            builder.append(VdsAgent.trackEditTextSilent((EditText) getChildAt(i)).toString().trim());
        }
        return builder.toString();
    }

    /**
     * 获取pane数量
     */
    public int getPaneNum() {
        return paneNum;
    }

    /**
     * 监听内容变化
     */
    public void setTextChangelistener(StepFilledListener watcher) {
        textChangeListener = watcher;
    }

    /**
     * TextView内容变化监听
     */
    private static final class StepTextWatcher implements TextWatcher {
        private InputStepLayout layout;
        private EditText editText;

        public StepTextWatcher(InputStepLayout layout, EditText editText) {
            this.layout = layout;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text grew. Focus moves to the next pane; the last pane keeps focus.
            if (0 == before) {// 增加字符，焦点向后选择一个输入框
                int position = layout.indexOfChild(editText);// 当前输入框的位置
                if (position + 1 < layout.getChildCount()) {
                    EditText newEt = ((EditText) layout.getChildAt(position + 1));
                    newEt.setFocusable(true);
                    newEt.setFocusableInTouchMode(true);
                    newEt.requestFocus();
                }
            } else if (1 == before) {// 减少字符，焦点向前选择一个输入框
                int position = layout.indexOfChild(editText);
                if (position - 1 >= 0) {
                    EditText newEt = ((EditText) layout.getChildAt(position - 1));
                    newEt.setFocusable(true);
                    newEt.setFocusableInTouchMode(true);
                    newEt.requestFocus();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, deletions included, so the listener fires on each edit. The
            // layout's field is read at call time, so setTextChangelistener can be called at any
            // point.
            if (null != layout.textChangeListener) {
                layout.textChangeListener.onStepFilled();
            }
        }
    }

    public interface StepFilledListener {
        void onStepFilled();
    }
}
