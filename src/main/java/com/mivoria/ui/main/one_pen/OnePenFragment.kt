/*
 * Runs a one-stroke line puzzle screen. The level index from OnePenViewModel picks a RoadModel
 * from OnePenLevels and loads it into miniGamePlayView, and the title and hint badge are updated
 * from the same ViewModel. When a level is cleared, the board is locked until the ViewModel's
 * token reward flow calls back, and that callback logs analytics and advances missions. Two
 * counters, tokenCount and doubleRewardCount, decide when interstitials show. The hint button
 * either spends a prompt or offers a rewarded video. Each observer is bound to viewLifecycleOwner,
 * so the observers are registered again every time the view is recreated.
 */
package com.mivoria.ui.main.one_pen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.mivoria.ads.AdCodes
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.analytics.Analytics
import com.mivoria.binding.OnePenFragmentBinding
import com.mivoria.data.AppConfig
import com.mivoria.ui.daily.mission.DailyMissionHelper
import com.mivoria.ui.daily.mission.remind.RemindStore
import com.mivoria.ui.dialog.LoadingDialog
import com.mivoria.ui.main.MainViewModel
import com.mivoria.ui.main.one_pen.core.OnePenLevels
import com.mivoria.ui.main.one_pen.core.model.RoadModel
import com.mivoria.ui.main.one_pen.core.widget.RoadCallback
import com.mivoria.ui.main.one_pen.prompt.PromptDialog
import com.mivoria.ui.main.one_pen.viewmodel.OnePenViewModel
import com.mivoria.util.Logger2
import app.core2.ToastUtils as ToastUtil
import scratch.spin.raffle.luckyone.win.R

class OnePenFragment : Fragment() {
    private var _binding: OnePenFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the non-null
     * assertion throws, which is why every observer uses viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    /**
     * One-based level number built from the zero-based index in observeLevel. The board callbacks
     * read it later for analytics.
     */
    private var currentLevel = 0
    private var displayLevel = 0

    /**
     * Assigned only when the player runs out of prompts. The ad callback then dismisses whichever
     * dialog was assigned last.
     */
    private lateinit var notEnoughPromptDialog: PromptDialog

    /**
     * Scoped to the activity, so it is shared with other screens. The ViewModel below is scoped to
     * this fragment only.
     */
    private val eventsViewModel by lazy { ViewModelProvider(requireActivity()).get(MainViewModel::class.java) }
    private val onePenViewModel by lazy { ViewModelProvider(this).get(OnePenViewModel::class.java) }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs before any view exists, handing the activity's event source to the fragment
        // ViewModel. Both lazy ViewModels are created here on first access.
        onePenViewModel.bindEvents(eventsViewModel.events)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToParent because the fragment manager adds the returned root
        // itself.
        _binding = OnePenFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.d("OnePenFragment onDestroyView")
        // Releasing the binding keeps the destroyed view hierarchy from being held by this
        // fragment.
        _binding = null
    }

    private fun setupFragment() {
        Logger2.log("OnePenFragment onePenAb Config - hintsTimes: ${onePenViewModel.abConfig.hintsTimes}")
        Logger2.log("OnePenFragment onePenAb Config - lineInterStart: ${onePenViewModel.abConfig.lineInterStart}")
        Logger2.log("OnePenFragment onePenAb Config - lineInterTimes: ${onePenViewModel.abConfig.lineInterTimes}")
        observeLevelData()
        setupHintButton()
        observeAdTimes()
        observePassedTime()
    }

    private fun observeFirstPlayMiniGame() {
        onePenViewModel.repository.firstPlayOnePenFlow().asLiveData().observe(viewLifecycleOwner) {
            Logger2.log("OnePenFragment isFirstPlayMiniGame - $it")
            // On a first play, the board shows its carrots and the hint button and badge are
            // hidden. Otherwise the button and badge are shown.
            if (it) {
                binding.miniGamePlayView.showCarrots()
                binding.promptsButton.visibility = View.INVISIBLE
                binding.promptsBadge.visibility = View.INVISIBLE
            } else {
                binding.promptsButton.visibility = View.VISIBLE
                binding.promptsBadge.visibility = View.VISIBLE
            }
        }
    }

    private fun showInterstitialAd(position: String) {
        Logger2.log("OnePenFragment showInterstitialAd Position: $position")
        // Nullable so the completion callback can drop its reference after dismissing.
        // dismissAllowingStateLoss avoids a crash if the ad finishes after the state has been
        // saved.
        var dialog: LoadingDialog? = LoadingDialog()
        dialog?.show(requireActivity().supportFragmentManager, "BaseDialogFragment")

        ApplovinOutTimeAdCtrl.processInterAd(
            AdCodes.interstitialCode,
            11,
            lifecycleScope
        ) {
            Logger2.log("OnePenFragment showInterstitialAd Status: $it")
            dialog?.dismissAllowingStateLoss()
            dialog = null
        }
    }

    private fun observeAdTimes() {
        onePenViewModel.tokenCount.observe(viewLifecycleOwner) { currentTime ->
            Logger2.log("OnePenFragment showAdAfter2Times currentTime: $currentTime")
            val maxTime = onePenViewModel.promptLimit

            // Equality means this first interstitial fires once, when the count lands exactly on
            // the limit. For example, with promptLimit 3, a value of 3 shows the ad, and values 4,
            // 5 and so on go to the branch below.
            if (currentTime == maxTime) {
                showInterstitialAd("INTER_AD_POSITION_FIRST_TIME")
            }
            // Past the limit, every further pass counts towards the next interstitial
            if (currentTime > onePenViewModel.promptLimit) {
                // If doubleRewardCount holds null, plus is skipped and the value stays null.
                onePenViewModel.doubleRewardCount.value = onePenViewModel.doubleRewardCount.value?.plus(1)
            }
        }
    }

    private fun observePassedTime(){
        onePenViewModel.doubleRewardCount.observe(viewLifecycleOwner) { currentTime ->
            Logger2.log("OnePenFragment showAdAfterPassedTime currentTime: $currentTime")
            val maxTime = onePenViewModel.initialTokens
            // Example with initialTokens 2: tokenCount reaching 4 and then 5 raises this counter
            // to 2. That resets it to 0 and shows an interstitial, so one ad follows every two
            // further passes.
            if (currentTime == maxTime) {
                Logger2.log("OnePenFragment showAdAfterPassedTime in maxAdPassedTime: ${onePenViewModel.doubleRewardCount.value}")
                onePenViewModel.doubleRewardCount.value = 0
                showInterstitialAd("INTER_AD_POSITION_MAX_PASSED_TIME")
            }
        }
    }

    private fun observeLevelData() {
        observePromptNum()
        observeLevel()
        observeFirstPlayMiniGame()
    }

    private fun observePromptNum() {
        onePenViewModel.promptNum.observe(viewLifecycleOwner) { promptNum ->
            Logger2.log("OnePenFragment currentPromptNum: $promptNum ")
            binding.promptsBadge.text = promptNum.toString()
        }
    }

    private fun observeLevel() {
        onePenViewModel.currentGameLevel.observe(viewLifecycleOwner) {
            // The index is zero-based. Index 0 gives currentLevel 1 and the title for level 1.
            currentLevel = it + 1
            displayLevel = currentLevel
            // Any level after the first marks the first play as over.
            if (it > 0){
                onePenViewModel.checkIsFirstPlayMiniGame(false)
            }
            binding.levelTitleText.text = resources.getString(R.string.one_pen_level, displayLevel)
            // The observed index must lie within the list returned by getLevels, or the lookup
            // throws.
            getCurrentLevel(OnePenLevels.getLevels()[it])
        }
    }

    private fun getCurrentLevel(road: RoadModel) {
        with(binding) {
            val gridView = miniGamePlayView
            // Clears the previous level's board before the new road is loaded.
            gridView.reinitialize()
            gridView.initialize(road, object : RoadCallback {
                override fun onRoadUpdated(roadModel: RoadModel, passPositions: List<Int>) {
                    Logger2.log("OnePenFragment: GamePlaysView \n currentMap: ${roadModel.road} \n passPosition: $passPositions")
                }

                override fun setEnabledState(status: Boolean) {
                    Logger2.log("OnePenFragment firstActionMove status: $status, currentLevel status: $currentLevel")
                    // Only a true status is logged as the start of the level.
                    if (status) {
                        Analytics.logEvent("line_start", level = currentLevel.toString())
                    }
                }

                override fun onRoadChanged(road: RoadModel?) {
                    Logger2.log("OnePenFragment goToNextLevel")
                    // A null road is ignored. Otherwise the board is disabled so no input arrives
                    // while the reward flow runs, and it is enabled again inside the reward
                    // callback.
                    if (road == null)   return
                    miniGamePlayView.isEnabled = false
                    onePenViewModel.getTokenNormalReward(requireActivity().supportFragmentManager) {

                        Analytics.logEvent("line_level_clear", displayLevel.toString())
                        // Daily mission progress advances only for users from a paid channel.
                        if (AppConfig.getInstance().isFromPaidChannel) {
                            val missionRegistry = DailyMissionHelper.getInstance().getMissionData().value
                            missionRegistry?.onePen?.advanceProgress()
                        }
                        RemindStore.getInstance().selectMission(7)
                        miniGamePlayView.isEnabled = true
                        // Animates the layout change of contentLayout that follows the cleared
                        // level.
                        TransitionManager.beginDelayedTransition(
                            contentLayout as ViewGroup,
                            AutoTransition()
                        )
                    }
                }

                override fun setVisibleState(status: Boolean) {
                    // The hint button stays disabled while status is true.
                    promptsButton.isEnabled = !status
                    Logger2.log("OnePenFragment ShowAllPrompts status: $status")
                }
            })
        }
    }

    private fun setupHintButton() {
        // This local copy is the one the click lambdas below capture.
        val onePenViewModel = this.onePenViewModel
        with(binding) {
            promptsButton.setOnClickListener {
                Analytics.logEvent("hint_cli")
                // promptNum must already hold a value when the button is clicked, because the
                // non-null assertion throws otherwise. The first lambda runs when prompts are
                // available and the second when they are not.
                onePenViewModel.checkPromptNum(onePenViewModel.promptNum.value!!, {
                    Logger2.log("OnePenFragment Show prompt, currentPromptNum:" + onePenViewModel.promptNum.value)
                    Analytics.logEvent("hint_use")
                    miniGamePlayView.showPrompts()
                }, {
                    Logger2.log("OnePenFragment Not enough prompts.")
                    Analytics.logEvent("no_hint_show")

                    // Offers a rewarded video in exchange for more prompts
                    notEnoughPromptDialog = PromptDialog.create(onGetNow = {
                        val loadingDialog = LoadingDialog()
                        loadingDialog.show(requireActivity().supportFragmentManager, "BaseDialogFragment")
                        ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode, 11, lifecycleScope) {
                            loadingDialog.dismissAllowingStateLoss()
                            // Only ShowFailed leaves the dialog open and shows a toast. Every
                            // other result closes the dialog and grants the prompt reward.
                            when (it) {
                                is ApplovinOutTimeAdCtrl.ShowResult.ShowFailed -> {
                                    ToastUtil.show(requireContext(), getString(R.string.video_not_ready))
                                }

                                else -> {
                                    notEnoughPromptDialog.dismissAllowingStateLoss()
                                    onePenViewModel.getPromptNormalReward(requireActivity().supportFragmentManager)
                                }
                            }
                        }
                    })
                    notEnoughPromptDialog.show(requireActivity().supportFragmentManager, "OnePenPromptDialogFragment")
                })
            }
        }
    }

    companion object
}
