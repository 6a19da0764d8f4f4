/*
 * Builds each screen as a vertical stack: a shared title bar on top and a content view supplied by
 * the subclass below it. The title's return button finishes the host activity. Subclasses provide
 * the body through createContentView and can set title text through the protected fields once
 * onCreateView has returned.
 */
package com.mitebex.mitebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;

/**
 * 指带有TITLE头标题的基础fragment,主要处理返回按钮和标题的文本
 */
public abstract class BaseTitleFragment extends BaseFragment {
    protected ImageButton returnButton;
    protected TextView titleTextView;
    protected TextView rightTextView;
    /**
     * Holds the rl_root view inside the title bar, not the LinearLayout that onCreateView returns.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local rootView hides the field of the same name; it is the container that gets
        // returned.
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);

        View titleView = inflater.inflate(R.layout.layout_title, null);

        float titleHeight = getResources().getDimension(R.dimen.titlebar_height_new);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) titleHeight);
        rootView.addView(titleView, lp1);


        // createContentView runs before the title fields below are looked up. On first creation,
        // returnButton, titleTextView, rightTextView and rootView are still unset inside it.
        View contentView = createContentView();
        // A height of 0 with weight 1 makes the content fill all the height left below the
        // fixed-height title.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        rootView.addView(contentView, lp);

        returnButton = (ImageButton) titleView.findViewById(R.id.ib_title_return);
        this.rootView = titleView.findViewById(R.id.rl_root);
        rightTextView = (TextView) titleView.findViewById(R.id.tv_title_right);
        titleTextView = (TextView) titleView.findViewById(R.id.tv_title_title_text);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().finish();
            }
        });
        return rootView;
    }

    public abstract View createContentView();
}
