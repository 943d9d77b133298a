/*
 * Shows the FAQ screen: a toolbar titled FAQ whose back button finishes the activity, and a
 * container holding a FAQ fragment created with the "tutorial" argument.
 */
package com.torsavia.aorecorder.home.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.ResourceIds;
import unnamed.FaqChildFragment;
import unnamed.RecorderLayouts;
import unnamed.StringRes;

public class FAQActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleView;

    /**
     * Read from the SelectedItem extra with -1 as the default; nothing else here uses it.
     */
    private int selectedItem = -1;

    public static void start(Context context) {
        Intent starter = new Intent(context, FAQActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activityFaq);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        selectedItem = getIntent().getIntExtra("SelectedItem", -1);
        backButton = findViewById(ResourceIds.backButton);
        titleView = (TextView) findViewById(ResourceIds.toolbarTitle);
        titleView.setText(StringRes.faq);

        FaqChildFragment page = findFragment(FaqChildFragment.class);
        // The fragment is added only when none is found, so a recreated activity that kept its
        // fragment does not get a second copy.
        if (page == null) {
            addFragment(ResourceIds.fragmentContainer, FaqChildFragment.newInstance("tutorial"));
        }

        backButton.setOnClickListener(this);
    }
}
