/*
 * Wraps a screen's layout in a shared frame with a back button, a title and a right button.
 * onCreate installs the frame through super.setContentView. After that, the overridden
 * setContentView methods place the subclass's own layout into the content area instead of
 * replacing the frame. Subclasses react to the right button by overriding onRightClicked.
 */
package com.jalbetix.tracker.component;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * A screen with the app's title bar (back, title, right button) above its own content. The title
 * and the right button can be set before setContentView.
 */
public class ActionBarActivity extends FragmentActivity {
    private TextView mTitle;
    private Button mRightButton;
    private FrameLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes to the superclass on purpose, because the overrides below use mContent, which
        // is still null at this point.
        super.setContentView(R.layout.activity_actionbar);
        mTitle = (TextView) findViewById(R.id.actionbar_title);
        mRightButton = (Button) findViewById(R.id.actionbar_right);
        mContent = (FrameLayout) findViewById(R.id.actionbar_content);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClicked(v);
            }
        });
    }

    /**
     * The layout goes below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Removing first means a second call replaces the earlier content rather than stacking on
        // top of it.
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The superclass also gets the title, so the Activity's own title stays in step with the
        // text shown in the bar.
        super.setTitle(title);
        mTitle.setText(title);
    }

    /**
     * Hidden until a screen shows it.
     */
    public Button getRightButton() {
        return mRightButton;
    }

    protected void onRightClicked(View v) {
    }
}
