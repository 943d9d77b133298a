/*
 * Guides the user through turning on overlay permission, notifications and, on one ROM version, a
 * setting checked through ImportantHelper, then moves on to the main screen. On each resume,
 * refreshPermissionState re-checks all three, hides the rows already satisfied and navigates to
 * "/home/main" once all pass; skip and back navigation go there too. While the overlay row is
 * visible at creation, a banner pager loops forward every two seconds and pauses while touched. An
 * activity result with request code 5 starts pollPermission, which keeps re-checking the overlay
 * permission at short intervals.
 */
package com.torsavia.aorecorder.home.splash.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.widget.view.ObservableScrollView;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.BannerPagerAdapter;
import unnamed.BaseActivity;
import unnamed.ColorIds;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.FeedbackHelper;
import unnamed.FloatViewGuideItem;
import unnamed.ImportantHelper;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;
import unnamed.StringRes;

@Route(path = "/home/sysfloatguide")
public class FloatViewGuideActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		ObservableScrollView.OnScrollChangedListener {

	private ObservableScrollView scrollView;

	private View floatPermissionRow;
	private View notifyRow;
	private View batteryRow;

	private ViewPager viewPager;
	private LinearLayout indicatorContainer;
	private TextView floatTipView;
	private TextView systemSettingsButton;
	/**
	 * The last row made visible by refreshPermissionState, where the battery row wins over the
	 * notification row and that one over the overlay row; updateCardElevation measures against it.
	 */
	private View focusedRow;

	private TextView helpButton;
	private TextView brandText;

	private CardView card;

	private BannerPagerAdapter pagerAdapter;

	private TextView titleView;


	/**
	 * Tab index passed on to the main screen; it is 1 when the intent has no such extra.
	 */
	private int selectedTab;
	/**
	 * Lets the new-user analytics event fire at most once per activity instance.
	 */
	private boolean firstCheck = true;

	public void readIntentTab() {
		Intent intent = getIntent();
		selectedTab = intent.getIntExtra("SelectMainTab", 1);
	}

	public void initViews() {
		scrollView = findViewById(ResourceIds.scroll_view);
		floatPermissionRow = findViewById(ResourceIds.float_permission_row);
		notifyRow = findViewById(ResourceIds.notify_row);
		batteryRow = findViewById(ResourceIds.battery_row);

		viewPager = findViewById(ResourceIds.guide_pager);
		titleView = findViewById(ResourceIds.guide_title);

		indicatorContainer = findViewById(ResourceIds.guide_indicator);
		floatTipView = findViewById(ResourceIds.float_tip);
		systemSettingsButton = findViewById(ResourceIds.system_settings);
		helpButton = findViewById(ResourceIds.help);
		brandText = findViewById(ResourceIds.brand_text);
		card = findViewById(ResourceIds.card);

		brandText.setText(getString(StringRes.brand_permission_hint, "Xiaomi"));

		scrollView.setScrollViewListener(this);

		floatTipView.setOnClickListener(this);
		systemSettingsButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		findViewById(ResourceIds.skip).setOnClickListener(this);
		((CompoundButton) findViewById(ResourceIds.not_show_again)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onNavigateBack() {
		super.onNavigateBack();
		navigateToMain();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.float_tip) {
			FloatWindowManager.getInstance().requestPermission(this, true);
		} else if (id == ResourceIds.system_settings) {
			ImportantHelper.openSettings(this);
		} else if (id == ResourceIds.help) {
			FeedbackHelper fbHelper = new FeedbackHelper(this);
			fbHelper.show();
		} else if (id == ResourceIds.skip) {
			navigateToMain();
		}
	}

	/**
	 * Advances one page and re-posts itself every 2 s until cancelAutoScroll removes it or the
	 * activity is finishing.
	 */
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) return;
			int currentItem = viewPager.getCurrentItem();
			viewPager.setCurrentItem(currentItem + 1);
			viewPager.postDelayed(this, 2000);
		}
	};

	private void navigateToMain() {
		// Only while FirstShowMainGuide is still true does this record NeedShowMainGuide: true
		// when the overlay permission is granted, false otherwise.
		if (LanguageUtils.getBoolean("FirstShowMainGuide", true)) {
			boolean permissionGranted = FloatWindowManager.getInstance().hasOverlayPermission(this);
			if (!permissionGranted) {
				LanguageUtils.putBoolean("NeedShowMainGuide", false);
			} else {
				LanguageUtils.putBoolean("NeedShowMainGuide", true);
			}
		}

		ARouter.getInstance().build("/home/main")
				.withInt("defaultSelectTabPositionFlag", selectedTab)
				.navigation();
		finish();
	}

	private void setupPager() {
		// This runs in onCreate, before onResume sets the row visibility, so whether the pager is
		// built depends on the overlay row's visibility as set by the layout.
		if (floatPermissionRow.getVisibility() != View.VISIBLE) {
			return;
		}

		int totalItems = 5;
		ArrayList<FloatViewGuideItem> mItems = new ArrayList<>(totalItems);

		FloatViewGuideItem item1 = new FloatViewGuideItem(getString(StringRes.guide_banner_first_title), DrawableRes.guide_banner_first);
		FloatViewGuideItem item2 = new FloatViewGuideItem(getString(StringRes.guide_banner_second_title), DrawableRes.guide_banner_second);
		FloatViewGuideItem item3 = new FloatViewGuideItem(getString(StringRes.guide_banner_third_title), DrawableRes.guide_banner_third);
		FloatViewGuideItem item4 = new FloatViewGuideItem(getString(StringRes.guide_banner_fourth_title), DrawableRes.guide_banner_fourth);
		FloatViewGuideItem item5 = new FloatViewGuideItem(getString(StringRes.guide_banner_fifth_title), DrawableRes.guide_banner_fifth);

		mItems.add(item1);
		mItems.add(item2);
		mItems.add(item3);
		mItems.add(item4);
		mItems.add(item5);

		pagerAdapter = new BannerPagerAdapter(this, viewPager, mItems);
		viewPager.setAdapter(pagerAdapter);

		int pageMargin = ActivityUtils.dpToPx(this, 42.0F);
		viewPager.setPageMargin(pageMargin);

		// With 5 items this keeps 5 - 3 = 2 pages alive on each side of the current one.
		viewPager.setOffscreenPageLimit(totalItems - 3);
		for (int i = 0; i < mItems.size(); i++) {
			CheckedTextView indicatorRadio = (CheckedTextView) getLayoutInflater().inflate
					(RecorderLayouts.item_guide_indicator, indicatorContainer, false);
			indicatorContainer.addView(indicatorRadio);
			// The first dot gets no left margin, so the row of dots starts flush.
			if (i == 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
						indicatorRadio.getLayoutParams();
				layoutParams.leftMargin = 0;
			}
		}

		// Start far into the pager, aligned to the first item, so it can scroll both ways
		int currentItem;
		// Trace: 536870911 % 5 = 1, so the loop stops at 536870915, the first multiple of 5, which
		// onPageSelected maps to dot index 0.
		for (currentItem = 536870911; currentItem % totalItems != 0; currentItem++) {

		}
		viewPager.setCurrentItem(currentItem);

		int firstPos = 0;
		CheckedTextView indicatorRadio = (CheckedTextView) indicatorContainer.getChildAt(firstPos);
		indicatorRadio.setChecked(true);
		FloatViewGuideItem guideItem = mItems.get(firstPos);
		titleView.setText(guideItem.getName());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private int selectedIndex = 0;

			@Override
			public void onPageSelected(int p1) {
				// Maps the large page number to a dot, e.g. page 536870917 % 5 = 2 checks the
				// third dot after the previous dot is unchecked.
				int position = p1 % totalItems;
				((CheckedTextView) indicatorContainer.getChildAt(selectedIndex)).setChecked(false);
				selectedIndex = position;
				((CheckedTextView) indicatorContainer.getChildAt(selectedIndex)).setChecked(true);
				FloatViewGuideItem guideItem = pagerAdapter.getBanner(p1);
				titleView.setText(guideItem.getName());
			}

			@Override
			public void onPageScrollStateChanged(int p1) {

			}

			@Override
			public void onPageScrolled(int p1, float p2, int p3) {

			}
		});

		viewPager.setOnTouchListener(this::onPagerTouch);
		scheduleAutoScroll(2000);
	}

	/**
	 * Pauses auto-scroll while a finger is down and restarts it 2 s after release or cancel.
	 * Returning false leaves the swipe itself to the pager.
	 */
	private boolean onPagerTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				cancelAutoScroll();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				scheduleAutoScroll(2000);
				break;
		}
		return false;
	}

	private void scheduleAutoScroll(int delayTime) {
		viewPager.postDelayed(autoScrollRunnable, delayTime);
	}

	private void cancelAutoScroll() {
		if (viewPager != null) {
			viewPager.removeCallbacks(autoScrollRunnable);
		}
	}

	private void updateCardElevation() {
		// Compares the focused row's screen y plus the card height with the card's top. Example:
		// row at 900, card height 200, card top 1050 gives 1100 >= 1050, so the card gets the
		// guide background and 5 dp elevation; otherwise it stays flat. Nothing happens before any
		// row has been shown.
		int[] locations = new int[2];

		if (focusedRow == null) {
			return;
		}
		focusedRow.getLocationOnScreen(locations);
		int x = locations[1];

		int[] locations2 = new int[2];
		card.getLocationOnScreen(locations2);
		int x2 = locations2[1];
		if (x + card.getHeight() >= x2) {
			card.setCardBackgroundColor(getResources().getColor(ColorIds.guide_bg));
			card.setCardElevation(ActivityUtils.dpToPx(this, 5.0F));
		} else {
			card.setCardBackgroundColor(getResources().getColor(ColorIds.card_bg));
			card.setCardElevation(0);
		}
	}

	/**
	 * Number of polls in the current run; a value of 20 or more stops further re-posting.
	 */
	private int pollCount;

	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			pollPermission();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.initStatusBar(this);
		ActivityUtils.setStatusBarColor(this, getResources().getColor(ColorIds.guide_bg));
		setContentView(RecorderLayouts.activity_float_view_guide);
		setBackEnabled(true);
		initViews();
		setupPager();
		readIntentTab();
	}

	private void refreshPermissionState() {
		boolean permissionGranted = FloatWindowManager.getInstance().hasOverlayPermission(this);
		boolean notificationEnabled = PermissionUtils.isNotificationsEnabled(this);
		// The third check applies only when getRomVersion returns 2023 and the API level is M or
		// higher; otherwise that row counts as satisfied. Each row is visible only while its own
		// check fails.
		boolean isTargetDevice = DeviceUtils.getRomVersion() == 2023;
		boolean checkImportant = isTargetDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		boolean importantGranted = !checkImportant || ImportantHelper.isGranted(this);
		if (permissionGranted) {
			floatPermissionRow.setVisibility(View.GONE);
		} else {
			floatPermissionRow.setVisibility(View.VISIBLE);
			focusedRow = floatPermissionRow;
		}
		if (notificationEnabled) {
			notifyRow.setVisibility(View.GONE);
		} else {
			notifyRow.setVisibility(View.VISIBLE);
			focusedRow = notifyRow;
		}

		if (importantGranted) {
			batteryRow.setVisibility(View.GONE);
		} else {
			batteryRow.setVisibility(View.VISIBLE);
			focusedRow = batteryRow;
		}

		updateCardElevation();

		// When all three pass, the guide is left automatically, even on the first resume.
		if (permissionGranted && notificationEnabled && importantGranted) {
			navigateToMain();
		} else if (firstCheck && !AppConfig.getInstance().getGuideState().isCompleted()) {
			if (AppConfig.getInstance().isNewUser()) {
				Analytics.logEvent("NewUserFlow", "PreparationPV");
				firstCheck = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending poll so it cannot run after destruction.
		if (floatTipView != null) {
			floatTipView.removeCallbacks(pollRunnable);
		}
		cancelAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPermissionState();
	}

	// Polls every 100 ms, up to 20 times, until the overlay permission is granted
	private void pollPermission() {
		boolean passed = FloatWindowManager.getInstance().hasOverlayPermission(this);
		if (!passed) {
			// Starting from 0, the runs with counts 0 through 19 each schedule another one 100 ms
			// later, so the checking ends about 2 s after it starts.
			if (pollCount < 20) {
				floatTipView.postDelayed(pollRunnable, 100);
			}
		} else {
			if (floatTipView != null) {
				floatTipView.removeCallbacks(pollRunnable);
			}
			refreshPermissionState();
			// On success the count is pushed to 20, and the increment below takes it past the
			// limit, so no later run re-posts.
			pollCount = 20;
		}

		pollCount += 1;
	}

	@Override
	public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
		// Re-checked on every scroll, because the focused row moves relative to the card.
		updateCardElevation();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes delivered while the activity is finishing are not stored.
		if (isFinishing()) {
			return;
		}
		LanguageUtils.putBoolean("DoNotShowFloatViewGuide", isChecked);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops an in-flight poll at its next run, since 20 fails the under-20 check.
		pollCount = 20;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resets the counter only if the previous run has ended, so a poll still running keeps its
		// count.
		if (pollCount >= 20) {
			pollCount = 0;
		}
		if (requestCode == 5) {
			// Polling starts only on M and higher, where the overlay permission is a runtime
			// setting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				pollPermission();
			}
		}
	}
}
