/*
 * Builds the home tab screen: it binds the LiveData of two fragment-scoped view models to its
 * views and to child dialogs, runs two countdown tickers for the unlock expiry, and passes
 * lifecycle calls on to its two HomeFragmentController helpers. Each dialog is shown or hidden
 * through one curried factory (supplier, then tag, then Observer<Boolean>), so every tagged dialog
 * goes through the same showDialog path. Listeners for those dialogs are attached in
 * onAttachFragment by tag. That means they are set again whenever the child manager attaches a
 * tagged dialog, including one restored after recreation. Controllers get attachTo in onCreate,
 * before any of their other hooks run.
 */
package com.mivoria.ui.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.base.LifeCircleEvent;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.home.guide.GuideController;
import com.mivoria.ui.main.home.dialog.DiscardTicketDialogFragment;
import com.mivoria.ui.main.home.dialog.ExpireDialogFragment;
import com.mivoria.ui.manual.ScratchManualActivity;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import scratch.spin.raffle.luckyone.win.R;

public class HomeFragment extends Fragment {
	/**
	 * Its targetView is raised above the dim background while the ad-showing guide is visible.
	 */
	public final GuideController guideController = new GuideController();
	/**
	 * Filled by the instance initializer with guideController and then taskController; every
	 * lifecycle hook below walks it in that order.
	 */
	private final HomeFragmentController[] controllers;
	private MainViewModel mainViewModel;
	public HomeViewModel2 homeViewModel;
	// Added in onCreate and removed in onDestroy, so AppConfig does not keep a closed fragment.
	private final AppConfig.OnTeldeVexChangeListener changeListener = this::refreshData;
	public HomeViewModel dailyViewModel;
	public TextView extraBonusView;
	public View expireView;
	public View expireButton;
	/**
	 * Set together with expireTime from each unlock-time pair; while it is null, both tickers
	 * return a delay of -1.
	 */
	private ServerTimeAware expireInfo;
	private long expireTime;
	public final HomeBannerFragment taskController = new HomeBannerFragment();
	/**
	 * Built lazily by getDialogShowController and reused for every dialog binding.
	 */
	private Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogShowController;
	{
		controllers = new HomeFragmentController[]{guideController, taskController};
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Controllers are attached before super.onCreate, so they hold this fragment before any
		// later hook reaches them.
		for (HomeFragmentController controller : controllers) {
			controller.attachTo(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// MainViewModel is scoped to the activity, so it is shared with the activity's other
		// fragments; requireNonNull throws if the fragment has no activity yet.
		mainViewModel =
				new ViewModelProvider(Objects.requireNonNull(getActivity())).get(MainViewModel.class);
		CollectionHelper collectionHelper = CollectionHelper.getInstance();
		// Both home view models are scoped to this fragment and survive view recreation.
		ViewModelProvider viewModelProvider = new ViewModelProvider(this);
		homeViewModel = viewModelProvider.get(HomeViewModel2.class);
		dailyViewModel = viewModelProvider.get(HomeViewModel.class);
		homeViewModel.observeEvent(mainViewModel.getEvents());
		homeViewModel.setCollectionHelper(collectionHelper);
		// Paired with the removal in onDestroy.
		AppConfig.getInstance().addChangeListener(changeListener);
	}

	/**
	 * Both arguments are ignored; any config change simply reloads the collect card.
	 */
	private void refreshData(String name, int version) {
		homeViewModel.refreshCollectCard();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home2, container, false);
	}

	/**
	 * Each apply(supplier).apply(tag) call returns a new Observer, and all of them end in
	 * showDialog with that supplier and tag.
	 */
	public Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> getDialogShowController() {
		if (dialogShowController == null) {
			dialogShowController = this::createDialogFunction;
		}
		return dialogShowController;
	}

	private Function<String, Observer<Boolean>> createDialogFunction(final Supplier<DialogFragment> fragmentSupplier) {
		return remoteTag -> createDialogObserver(fragmentSupplier, remoteTag);
	}

	private Observer<Boolean> createDialogObserver
			(final Supplier<DialogFragment> fragmentSupplier, final String remoteTag) {
		return show -> showDialog(remoteTag, fragmentSupplier, show);
	}

	/**
	 * A true value with no dialog under the tag adds one from the supplier, unless the activity is
	 * gone or finishing. A false value with a dialog present dismisses it. A true value while
	 * shown, a false value while absent, or a null value changes nothing.
	 */
	private void showDialog(final String remoteTag,
							final Supplier<DialogFragment> fragmentSupplier,
							final Boolean show) {
		// Runs queued transactions first, so a dialog committed just before is found by its tag
		// and not added a second time.
		getChildFragmentManager().executePendingTransactions();
		DialogFragment dialogFragment = (DialogFragment) getChildFragmentManager()
				.findFragmentByTag(remoteTag);
		LuckyLog.debug("HomeFragment", "dialogShowController: " + remoteTag + " " + show + " " +
				dialogFragment);
		if (Boolean.TRUE.equals(show) && dialogFragment == null) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			dialogFragment = fragmentSupplier.get();
			FragmentTransaction transaction =
					getChildFragmentManager()
							.beginTransaction();
			transaction.add(dialogFragment, remoteTag);
			// Allowing state loss keeps a late LiveData update, arriving after the state is saved,
			// from throwing.
			transaction.commitAllowingStateLoss();
		} else if (Boolean.FALSE.equals(show) && dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}
	}


	/**
	 * Every observer uses the view lifecycle owner, so observers stop at onDestroyView and are
	 * registered again when the view is rebuilt.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		homeViewModel.getExtraUnlockLive().observe(getViewLifecycleOwner(), this::openCollection);
		extraBonusView = root.findViewById(R.id.scratch_extra_bonus);
		expireView = root.findViewById(R.id.scratch_expire_a);
		expireTimeView = expireView.findViewById(R.id.scratch_expire_time);
		expireButton = expireView.findViewById(R.id.scratch_expire_btn);
		// The expire button is shown only when the install is not from the paid channel.
		ViewUtil.setVisible(expireButton, !AppConfig.getInstance().isFromPaidChannel());
		expireButton.setOnClickListener(HomeFragment::onExpireButtonClick);
		// Created here but only registered once an unlock-time pair arrives.
		expireSecondEvent = new ExpireSecondLifecycleEvent(getViewLifecycleOwner());

		expireLabelView = root.findViewById(R.id.scratch_expire);
		ExpireLifecycleEvent expireLifecycleEvent =
				new ExpireLifecycleEvent(getViewLifecycleOwner());
		// Each new pair stores the expiry, registers both tickers and updates an expire dialog
		// that is already open.
		homeViewModel.getUnlockTime().observe(getViewLifecycleOwner(),
				pair -> onExpirePairChanged(expireLifecycleEvent, pair));
		root.findViewById(R.id.scratch_expire_bg).setOnClickListener(this::showExpireDialog);
		TextView remain = root.findViewById(R.id.scratch_remain);
		homeViewModel.getRemainingChances().observe(getViewLifecycleOwner(),
				value -> setRemainText(remain, value));
		root.findViewById(R.id.scratch_remain_what).setOnClickListener(this::openManual);

		homeViewModel.getRewardParam().observe(getViewLifecycleOwner(), this::onRewardParam);

		homeViewModel.getLastCollectTime().observe(getViewLifecycleOwner(), this::onCountChanged);

		// The same tag is used by onVideoCacheResult, so both paths show or hide a single alert.
		homeViewModel.getUnlockState().observe(getViewLifecycleOwner(),
				getDialogShowController()
						.apply((Supplier<DialogFragment>) HomeFragment::createVideoCachingDialog)
						.apply("dialog_video_caching_589"));

		homeViewModel.getLockRequest().observe(getViewLifecycleOwner(),
				getDialogShowController()
						.apply((Supplier<DialogFragment>) DiscardTicketDialogFragment::new)
						.apply("dialog_discard_ticket_689"));

		homeViewModel.getBusy().observe(getViewLifecycleOwner(),
				getDialogShowController()
						.apply((Supplier<DialogFragment>) LoadingDialog::new)
						.apply("dialog_loading_uo00"));

		ViewStub gestureStub = root.findViewById(R.id.scratch_guide_gesture);
		ViewStub textStub = root.findViewById(R.id.scratch_guide_tip);
		backgroundView = root.findViewById(R.id.scratch_bg);
		// Holds the guide's view state across calls. The stubs are inflated only on the first true
		// value, and the shown flag makes repeated true or false values do nothing.
		homeViewModel.getAdShowing().observe(getViewLifecycleOwner(),
				new Observer<Boolean>() {
					private View gestureView;
					private View textView;
					boolean shown = false;
					final ArrayList<Float> elevations = new ArrayList<>();
					private int pivot;
					boolean inflated = false;

					@Override
					public void onChanged(final Boolean value) {
						updateGuide(value);
					}

					public void updateGuide(final Boolean value) {
						ConstraintLayout layout = (ConstraintLayout) root;
						if (Boolean.TRUE.equals(value) && !shown) {
							if (!inflated) {
								gestureView = gestureStub.inflate();
								textView = textStub.inflate();
								gestureView.setOnTouchListener((v, motionEvent) -> hideOnTouch(v, motionEvent));
								inflated = true;
							}
							textView.setVisibility(View.VISIBLE);
							gestureView.setVisibility(View.VISIBLE);
							MainStateHolder.getInstance().setTopBarVisible(true);
							backgroundView.setVisibility(View.VISIBLE);
							// Each child's elevation is saved in child-index order and then
							// flattened to 0, so only the target, the tip and the gesture (at 1)
							// draw above the background. For example, saved [4, 0, 2] is restored
							// by index on hide.
							elevations.clear();
							for (int ii = 0; ii < layout.getChildCount(); ii++) {
								View childAt = layout.getChildAt(ii);
								elevations.add(childAt.getElevation());
								childAt.setElevation(0);
							}
							guideController.targetView.setElevation(1);
							textView.setElevation(1);
							gestureView.setElevation(1);
							shown = true;
						} else if (Boolean.FALSE.equals(value) && inflated && shown) {
							textView.setVisibility(View.GONE);
							gestureView.setVisibility(View.GONE);
							backgroundView.setVisibility(View.GONE);
							// The restore by index assumes the child count and order have not
							// changed since the guide was shown.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								for (int ii = 0; ii < layout.getChildCount(); ii++) {
									View childAt = layout.getChildAt(ii);
									childAt.setElevation(elevations.get(ii));
								}
							} else {
								for (int i = layout.getChildCount() - pivot - 2; i > 0; i--) {
									layout.getChildAt(pivot).bringToFront();
								}
							}
							MainStateHolder.getInstance().setTopBarVisible(false);
							shown = false;
						}
					}

					// Hides the gesture view on the first finger-down and returns false, so the
					// touch still reaches the views below.
					private static boolean hideOnTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setVisibility(View.GONE);
						}
						return false;
					}
				});

		// The emitted value is ignored: state is refreshed at once, and resetMainState runs 500 ms
		// later on the main thread.
		homeViewModel.getExtraDialogRequest().observe(getViewLifecycleOwner(),
				this::scheduleRefresh);
		dailyViewModel.getRewardResult().observe(getViewLifecycleOwner(),
				this::onVideoCacheResult);
		homeViewModel.getCollectRefresh().observe(getViewLifecycleOwner(), this::onLoadingStarted);
		dailyViewModel.getFetchResult().observe(getViewLifecycleOwner(), this::onSwitchChanged);
		dailyViewModel.getInterstitialResult().observe(
				getViewLifecycleOwner(), this::onVideoReady);
		homeViewModel.getInterstitialEvent().observe(getViewLifecycleOwner(),
				this::onTaskSignal);

		for (HomeFragmentController controller : controllers) {
			controller.click(root);
		}
	}

	/**
	 * The live value is reset to false before the activity starts, so a new observer does not
	 * receive true again and reopen the collection.
	 */
	private void openCollection(Boolean aBoolean) {
		if (!Boolean.TRUE.equals(aBoolean)) {
			return;
		}
		homeViewModel.getExtraUnlockLive().setValue(false);
		CollectionActivity.start(getActivity(), 2);
	}

	public ExpireSecondLifecycleEvent expireSecondEvent;
	private TextView expireTimeView;

	/**
	 * Only switches the main screen to tab index 1.
	 */
	private static void onExpireButtonClick(View view) {
		MainStateHolder.getInstance().setSelectedTab(1);
	}

	private void onExpirePairChanged(ExpireLifecycleEvent expireLifecycleEvent,
									 Pair<ServerTimeAware, Long> pair) {
		// Throws if either half of the pair is null.
		expireInfo = Objects.requireNonNull(pair.first);
		expireTime = Objects.requireNonNull(pair.second);
		expireLifecycleEvent.register();
		expireSecondEvent.register();
		ExpireDialogFragment dialogFragment = (ExpireDialogFragment)
				getChildFragmentManager()
						.findFragmentByTag("dialog_expire_2399");
		if (dialogFragment != null) {
			dialogFragment.setExpireInfo(pair.first, pair.second);
		}
	}

	/**
	 * Opens the expire dialog only if none is attached under its tag; its data is supplied in
	 * onAttachFragment.
	 */
	private void showExpireDialog(View view) {
		FragmentManager manager = getChildFragmentManager();
		ExpireDialogFragment dialogFragment = (ExpireDialogFragment)
				manager.findFragmentByTag("dialog_expire_2399");
		if (dialogFragment == null) {
			dialogFragment = new ExpireDialogFragment();
			dialogFragment.show(manager, "dialog_expire_2399");
		}
	}

	/**
	 * String.valueOf on a null Integer gives the text "null".
	 */
	private static void setRemainText(TextView view, Integer value) {
		view.setText(String.valueOf(value));
	}

	private void openManual(View v) {
		startActivity(new Intent(getActivity(), ScratchManualActivity.class));
		LuckyStatistics.questionAction(1);
	}

	private void onRewardParam(RewardParam param) {
		showRewardDialog(param);
	}

	/**
	 * A non-null timestamp triggers the sign-in check; null is ignored.
	 */
	private void onCountChanged(Long aLong) {
		if (aLong != null) {
			checkSignInReward();
		}
	}

	/**
	 * Builds an alert with entry 1, the same as createRewardDialog.
	 */
	private static DialogFragment createVideoCachingDialog() {
		SingleAlertDialog dialog = new SingleAlertDialog();
		dialog.setEntry(1);
		return dialog;
	}

	private void scheduleRefresh(Boolean aBoolean) {
		ThreadMode2.mainThread.executeDelayed(this::resetMainState, 500L);
		homeViewModel.refreshState();
	}

	/**
	 * The statistics are logged every time; banners and the reward observer are set up only when
	 * the host is a MainActivity.
	 */
	private void resetMainState() {
		LuckyStatistics.scratchGuideFinish();
		LuckyStatistics.scratchGuideRewarded();
		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			taskController.setupBanners();
			activity.observeUserReward();
		}
	}

	/**
	 * Always closes the loading dialog first. The value is unboxed, so it must be non-null. On
	 * failure, the alert is shown under the video-caching tag.
	 */
	private void onVideoCacheResult(Boolean loaded) {
		((Observer<Boolean>) getDialogShowController().apply(LoadingDialog::new).apply
				("dialog_loading_uo00")).onChanged(false);
		if (loaded) {
			homeViewModel.refreshStateAfterScratch();
			homeViewModel.refreshState();
		} else {
			((Observer<Boolean>) getDialogShowController().apply
					(HomeFragment::createRewardDialog).apply("dialog_video_caching_589"))
					.onChanged(true);
		}
	}

	private static DialogFragment createRewardDialog() {
		SingleAlertDialog dialog = new SingleAlertDialog();
		dialog.setEntry(1);
		return dialog;
	}

	/**
	 * Shows loading, then asks the daily model for an ad by priority; the loading dialog stays
	 * until a later result passes false for its tag.
	 */
	private void onLoadingStarted(Boolean aBoolean) {
		if (!Boolean.TRUE.equals(aBoolean)) {
			return;
		}
		((Observer<Boolean>) getDialogShowController().apply(LoadingDialog::new).apply
				("dialog_loading_uo00")).onChanged(true);
		dailyViewModel.showAdByPriority();
	}

	/**
	 * A false fetch result turns forced interstitials on, and a true result turns them off; the
	 * value must be non-null to unbox.
	 */
	private void onSwitchChanged(Boolean aBoolean) {
		homeViewModel.setForceInterstitial(!aBoolean);
		homeViewModel.refreshState();
	}

	/**
	 * Whether or not the ad loaded, this closes loading, dismisses any reward dialog and hands the
	 * child manager to onScratchedCard.
	 */
	private void onVideoReady(Boolean loaded) {
		((Observer<Boolean>) getDialogShowController().apply(LoadingDialog::new).apply
				("dialog_loading_uo00")).onChanged(false);
		if (loaded) {
			LuckyLog.info("HomeFragment", "广告展示完成回调回来: ");
		} else {
			LuckyLog.info("HomeFragment", "视频没有准备好啊:");
		}
		RewardDialogFragment dialogFragment = (RewardDialogFragment)
				getChildFragmentManager()
						.findFragmentByTag("dialog_reward_345");
		if (dialogFragment != null) dialogFragment.dismissAllowingStateLoss();
		homeViewModel.onScratchedCard(getChildFragmentManager());
	}

	private void onTaskSignal(Boolean aBoolean) {
		if (!Boolean.TRUE.equals(aBoolean)) {
			return;
		}
		dailyViewModel.showAd();
	}

	/**
	 * A null param only closes the current reward dialog. Otherwise the current one is dismissed
	 * and a new one is shown under the same tag, and its listeners are set when it attaches.
	 */
	private void showRewardDialog(RewardParam param) {
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.executePendingTransactions();
		RewardDialogFragment dialogFragment = (RewardDialogFragment)
				fragmentManager.findFragmentByTag("dialog_reward_345");
		if (param == null) {
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
			return;
		}

		if (dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}
		RewardDialogFragment newDialogFragment = new RewardDialogFragment();
		newDialogFragment.setCallback(this::onRewardDialogDone);
		newDialogFragment.withParams(param);
		newDialogFragment.showWithTag(getChildFragmentManager(), "dialog_reward_345");
	}

	private void onRewardDialogDone(BaseDialogFragment fragmentDelegate) {
		checkSignInReward();
	}

	/**
	 * Gates run in order: activity alive, user info present, scratch count exactly equal to the
	 * popup time (3 of 3 passes, 4 of 3 does not), then paid channel only. selectMission(1) runs
	 * even when a gate returns early.
	 */
	private void checkSignInReward() {
		RemindStore.getInstance().selectMission(1);
		LuckyLog.debug("HomeFragment", "onViewCreated: 检测到奖励对话框关闭");
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			LuckyLog.debug("HomeFragment", "onViewCreated: " +
					"当前界面状态异常，停止签到流程触发");
			return;
		}
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo().getValue();
		if (userInfo == null) {
			LuckyLog.debug("HomeFragment", "onComplete: 当前无法获取服务器时间，" +
					"忽略本次计数");
			return;
		}
		int scratchCount = PrefsHub.getSignPrefs().getScratchCount(userInfo);
		int scratchChance = AbConfigManager2.getInstance().getSettings().getPopupTime();

		if (scratchCount != scratchChance) {
			LuckyLog.debug("HomeFragment",
					"onViewCreated: 未到达指定次数" + scratchCount + "/" + scratchChance);
			return;
		}

		SignRecord data = SignManager.getInstance().getSignData().getValue();
		// Null sign data counts as false.
		boolean signedToday = data != null && data.isStreakBroken();
		if (!AppConfig.getInstance().isFromPaidChannel()) {
			return;
		}
		// When true, the mission dialog (5) is shown. Otherwise the popup flag chooses between the
		// mission dialog (5) and the sign dialog (1).
		if (signedToday) {
			LuckyLog.debug("HomeFragment", "onViewCreated: 当天已经签到过，展示每日任务tab");
			DailyDialogFragment
					.newMissionDialog(getContext(), 5)
					.showInActivity(requireActivity());
		} else {
			if (AbConfigManager2.getInstance().getSettings().isPopupEnabled()) {
				DailyDialogFragment
						.newMissionDialog(getContext(), 5)
						.showInActivity(requireActivity());
			} else {
				DailyDialogFragment
						.newSignDialog(getContext(), 1)
						.showInActivity(requireActivity());
			}
		}
	}

	/**
	 * Dispatches on the child's tag. Lambdas are not saved with fragment state, so listeners must
	 * be set on every attach. The gift-card tag gets nothing.
	 */
	@Override
	public void onAttachFragment(@NonNull Fragment childFragment) {
		super.onAttachFragment(childFragment);
		String tag = childFragment.getTag();
		if ("dialog_reward_345".equals(tag)) {
			RewardDialogFragment dialog = (RewardDialogFragment) childFragment;
			dialog.setOkListener(view -> onRewardOk(dialog, view));
			dialog.setCloseListener(view -> onRewardClose(dialog, view));
			// True only when params are non-null and isDoubleReward returns true.
			boolean shouldShowBonus = !(dialog.getParams() == null ||
					!dialog.getParams().isDoubleReward());
			if (shouldShowBonus) {
				dialog.setBonusListener(this::onGuideClick);
			}
		} else if ("dialog_video_caching_589".equals(tag)) {
			SingleAlertDialog dialog = (SingleAlertDialog) childFragment;
			dialog.setOkListener(view -> dismissOnOk(dialog, view));
			dialog.setCloseListener(view -> dismissOnClose(dialog, view));
		} else if ("dialog_discard_ticket_689".equals(tag)) {
			DiscardTicketDialogFragment dialog = (DiscardTicketDialogFragment) childFragment;
			dialog.setWatchVideoListener(v -> onWatchVideo(dialog, v));
			dialog.setDiscardAnywayListener(v -> onDiscardAnyway(dialog, v));
		} else if ("dialog_expire_2399".equals(tag)) {
			ExpireDialogFragment expireFragment = (ExpireDialogFragment) childFragment;
			Pair<ServerTimeAware, Long> timeAwareLongPair =
					homeViewModel.getUnlockTime().getValue();
			// The expire dialog gets data only when the pair and both of its halves are non-null.
			if (timeAwareLongPair != null &&
					timeAwareLongPair.first != null &&
					timeAwareLongPair.second != null) {
				expireFragment.setExpireInfo(timeAwareLongPair.first, timeAwareLongPair.second);
			}
		} else if ("dialog_gift_card_2099".equals(tag)) {
		} else if ("dialog_network_retry_7021".equals(tag)) {
			NetworkErrorDialog dialog = (NetworkErrorDialog) childFragment;
			dialog.setRetryListener(view -> onNetworkRetry(dialog, view));
		} else if ("dialog_missed".equals(tag)) {
			SingleAlertDialog dialog = (SingleAlertDialog) childFragment;
			dialog.setOkListener(view -> dismissMissedOk(dialog, view));
			dialog.setCloseListener(view -> dismissMissedClose(dialog, view));
			dialog.setTitle("Sorry,you've not won the prize");
		}
	}

	/**
	 * OK and close both end the reward flow; only the way the dialog is dismissed differs.
	 */
	private void onRewardOk(RewardDialogFragment dialog, View view) {
		dialog.dismiss();
		homeViewModel.onFlowFinished();
	}

	private void onRewardClose(RewardDialogFragment dialog, View view) {
		dialog.dismissAllowingStateLoss();
		homeViewModel.onFlowFinished();
	}

	@SuppressWarnings("unchecked")
	private void onGuideClick(View v) {
		LuckyStatistics.bonusAction(1);
		((Observer<Boolean>) getDialogShowController().apply(LoadingDialog::new).apply
				("dialog_loading_uo00")).onChanged(true);
		dailyViewModel.preloadRewardAd();
	}

	private static void dismissOnOk(SingleAlertDialog dialog, View view) {
		dialog.dismissAllowingStateLoss();
	}

	private static void dismissOnClose(SingleAlertDialog dialog, View view) {
		dialog.dismissAllowingStateLoss();
	}

	/**
	 * Closes the dialog before asking the model for a collect refresh.
	 */
	private void onWatchVideo(DiscardTicketDialogFragment dialog, View view) {
		dialog.dismissAllowingStateLoss();
		homeViewModel.requestCollectRefresh();
	}

	private void onDiscardAnyway(DiscardTicketDialogFragment dialog, View view) {
		dialog.dismissAllowingStateLoss();
		homeViewModel.onLockedCardOpened();
	}

	private void onNetworkRetry(NetworkErrorDialog dialog, View view) {
		dialog.dismissAllowingStateLoss();
		homeViewModel.refreshState();
	}

	private static void dismissMissedOk(SingleAlertDialog dialog, View view) {
		dialog.dismissAllowingStateLoss();
	}

	private static void dismissMissedClose(SingleAlertDialog dialog, View view) {
		dialog.dismissAllowingStateLoss();
	}

	private TextView expireLabelView;
	private View backgroundView;

	@Override
	public void onResume() {
		super.onResume();
		// The home-show statistic is logged on resume and again in onHiddenChanged when the
		// fragment is unhidden.
		for (HomeFragmentController sub : controllers) {
			sub.resume();
		}
		LuckyStatistics.homeShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		for (HomeFragmentController sub : controllers) {
			sub.pause();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		for (HomeFragmentController sub : controllers) {
			sub.hiddenChanged(hidden);
		}
		if (!hidden) {
			LuckyStatistics.homeShow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with addChangeListener in onAttach.
		AppConfig.getInstance().removeTeldeVexListener(changeListener);
		for (HomeFragmentController sub : controllers) {
			sub.destroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Ticks each second: the delay is the remaining milliseconds mod 1000. For example, 65,300 ms
	 * remaining gives a 300 ms delay and the text 00:01:05.
	 */
	public class ExpireSecondLifecycleEvent extends LifeCircleEvent {
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

		ExpireSecondLifecycleEvent(LifecycleOwner owner) {
			super(owner);
		}

		@Override
		protected long getDelayMillis() {
			if (expireInfo == null) {
				return -1;
			}
			return (expireTime - expireInfo.getServerTime()) % 1000;
		}

		@Override
		protected void beforeSchedule() {
			// The remaining time is used as an epoch offset in GMT+0, so hours are read mod 24;
			// 90,000,000 ms (25 h) shows 01:00:00.
			calendar.setTimeInMillis(expireTime - expireInfo.getServerTime());
			expireTimeView.setText(String.format(Locale.US, "%tH:%tM:%tS",
					calendar, calendar, calendar));
		}
	}

	/**
	 * Minute ticker for the label. With 125,000 ms remaining, the delay is 5,000 ms and the label
	 * reads 00:02.
	 */
	private class ExpireLifecycleEvent extends LifeCircleEvent {
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

		ExpireLifecycleEvent(LifecycleOwner owner) {
			super(owner);
		}

		@Override
		public long getDelayMillis() {
			if (expireInfo == null) {
				return -1;
			}
			return (expireTime - expireInfo.getServerTime()) % 60_000;
		}

		@Override
		public void beforeSchedule() {
			calendar.setTimeInMillis(expireTime - expireInfo.getServerTime());
			// The label is written only when its view has been found.
			if (expireLabelView != null) {
				expireLabelView.setText(String.format(Locale.US, "%tH:%tM",
						calendar, calendar));
			}
		}
	}
}
