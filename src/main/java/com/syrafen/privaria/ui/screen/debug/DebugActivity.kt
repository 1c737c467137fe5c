/*
 * A debug screen that lets a tester switch the app's backend environment, open other debug screens
 * and reset stored flags, tooltips and caches. Environments come from the view model into a
 * spinner. Picking a different entry asks for confirmation, and confirming calls the view model's
 * setEnvironment. The outcome arrives on the reset-state flow, which moves the spinner to the
 * returned position, or back to the last accepted one on error. That last accepted spinner index,
 * currentPosition, is shared by the dialogs, the listener and both collectors.
 */
package com.syrafen.privaria.ui.screen.debug

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import environment.EnvironmentType
import com.google.android.material.snackbar.Snackbar
import com.syrafen.privaria.R
import config.EnvironmentMode
import javax.inject.Inject
import resource.Resource
import base.BaseActivity
import databinding.ActivityDebugBinding
import debug.DebugViewModel
import viewmodel.ViewModelFactory

class DebugActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory<DebugViewModel>
    /**
     * Resolved lazily through viewModelFactory, so the view model must not be touched before
     * injection in onCreate has filled that lateinit field.
     */
    private val viewModel by viewModels<DebugViewModel> { viewModelFactory }

    lateinit var binding: ActivityDebugBinding

    /**
     * Spinner index last accepted through selectPosition. It tells real changes apart from repeats
     * and is what cancel, dismiss and error paths restore.
     */
    private var currentPosition = 0

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, DebugActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any listener or collector exists, so
        // viewModelFactory is set by the time viewModel is first read.
        getApp().getAppComponent().getActivityComponent().inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()
        subscribeToResetConfigStateFlow()
    }

    private fun setupListeners() {
        // Starts a lifecycle-bound collector; the spinner stays empty until the environments flow
        // emits a Success.
        initSpinner()

        // long press switches to the production environment
        binding.debugTextEnvironment.setOnLongClickListener {
            confirmProductionSwitch()
            true
        }

        // simulate crash
        binding.debugButtonCrash.setOnClickListener {
            // The exception is not caught in the click handler, so it ends the app process.
            throw RuntimeException("test crash")
        }

        binding.debugButtonScreenList.setOnClickListener {
            DebugScreenListActivity.launch(this)
        }

        binding.debugButtonMockStore.setOnClickListener {
            DebugMockStoreActivity.launch(this)
        }

        binding.debugButtonClearOverride.setOnClickListener {
            viewModel.setOverride(false)
        }

        binding.debugButtonClearMockStore.setOnClickListener {
            viewModel.clearMockStore()
        }
        binding.debugButtonCustomMenu.setOnClickListener {
            DebugCustomMenuActivity.launch(this)
        }
        binding.debugButtonResetCustomMenu.setOnClickListener {
            viewModel.resetCustomMenu()
        }
        binding.debugButtonResetDiscountTooltip.setOnClickListener {
            viewModel.resetDiscountTooltip()
            Snackbar.make(binding.root, "Discount Tooltip Reset", Snackbar.LENGTH_SHORT).show()
        }
        // The button is hidden, so its listener cannot be reached by tapping while it stays GONE.
        binding.debugButtonAuth0.visibility = View.GONE
        binding.debugButtonAuth0.setOnClickListener {
            DebugAuth0Activity.launch(this)
        }
        binding.debugButtonResetTipModal.setOnClickListener {
            viewModel.resetTipModal(false)
            Snackbar.make(binding.root, "Tip Modal Reset", Snackbar.LENGTH_SHORT).show()
        }
        binding.debugButtonResetTooltipOnboarding.setOnClickListener {
            viewModel.setTooltipOnboarding(false)
            Snackbar.make(binding.root, "Tooltip Onboarding Reset", Snackbar.LENGTH_SHORT).show()
        }
        binding.debugButtonClearCache.setOnClickListener {
            viewModel.clearCache()
        }
    }

    private fun showChangeEnvironmentDialog(opt: EnvironmentType.Option) {
        val envName = getString(opt.nameResId)
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.debug_change_env_title)
            .setMessage(getString(R.string.debug_change_env_message, envName))
            .setOnCancelListener {
                // Back or an outside tap resets the spinner so it does not keep showing an
                // unconfirmed environment.
                selectPosition(currentPosition)
            }
            .setPositiveButton("Continue") { _, _ ->
                setEnvironment(opt)
            }
            .setNegativeButton("Cancel") { _, _ ->
                selectPosition(currentPosition)
            }
            .show()
    }

    private fun showProductionNotAvailableDialog() {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(getString(R.string.debug_change_env_prod_na_message))
            .setOnDismissListener {
                // A dismiss listener also fires after the OK button, so every way out restores the
                // previous spinner position.
                selectPosition(currentPosition)
            }
            .setPositiveButton(getString(android.R.string.ok), null)
            .show()
    }

    /**
     * Asks for confirmation before switching to the production environment, if one is available.
     */
    private fun confirmProductionSwitch() {
        // When productionEnvironmentType returns null nothing is shown. No rollback is needed here
        // because this path never moves the spinner.
        viewModel.productionEnvironmentType()?.let { opt ->
            AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.debug_change_env_title)
                .setMessage(getString(R.string.debug_change_env_message, "PRODUCTION"))
                .setPositiveButton("Continue") { _, _ ->
                    setEnvironment(opt)
                }
                .show()
        }
    }

    private fun selectPosition(position: Int) {
        binding.debugSpinnerEnvironment.apply {
            setSelection(position)
        }
        // The field is updated together with setSelection. Any selection callback this triggers
        // then sees an equal position, and onEnvironmentSelected opens no dialog.
        currentPosition = position
    }

    fun onEnvironmentSelected(position: Int) {
        // Example: with currentPosition 2, selecting 2 again does nothing, while selecting 0 opens
        // a dialog. The field itself only changes once a result arrives or a dialog restores it.
        if (currentPosition != position) {
            // Relies on initSpinner having set an EnvironmentTypeAdapter before the listener could
            // fire.
            val envAdapter = binding.debugSpinnerEnvironment.adapter as EnvironmentTypeAdapter
            envAdapter.getItem(position)?.let { opt ->
                if (opt.enabled) {
                    showChangeEnvironmentDialog(opt)
                } else {
                    showProductionNotAvailableDialog()
                }
            }
        }
    }

    private fun subscribeToResetConfigStateFlow() {
        // Collection pauses while the activity is below STARTED and resumes afterwards.
        lifecycleScope.launchWhenStarted {
            viewModel.resetState().collect { result ->
                if (result is Resource.Loading) return@collect

                if (result is Resource.Error) {
                    // On failure the spinner returns to the position that was in effect before the
                    // attempt.
                    selectPosition(currentPosition)
                    Snackbar.make(binding.root, result.message as String, Snackbar.LENGTH_SHORT).show()
                } else if (result is Resource.Success) {
                    val resetConfigResult = result.data
                    // On success the spinner jumps to the position reported by the result, which
                    // also updates currentPosition.
                    selectPosition(resetConfigResult.position)
                    Snackbar.make(binding.root, resetConfigResult.message, Snackbar.LENGTH_SHORT)
                        .show()
                    if (resetConfigResult.needsRestart) {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.please_restart_the_app),
                            Snackbar.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }
    }

    private fun initSpinner() {
        lifecycleScope.launchWhenStarted {
            viewModel.environments().collect { result ->
                if (result is Resource.Success) {
                    // This destructured local shadows the field, and selectPosition below writes
                    // the field from it.
                    val (environments, currentPosition) = result.data
                    binding.debugSpinnerEnvironment.apply {
                        adapter = EnvironmentTypeAdapter(this@DebugActivity, environments)
                    }
                    selectPosition(currentPosition)
                    // The listener is attached only after the adapter and the initial selection
                    // are in place. This way the first layout selection reaches
                    // onEnvironmentSelected with an unchanged position.
                    binding.debugSpinnerEnvironment.onItemSelectedListener = object : OnPositionSelectedListener {
                        override fun onPositionSelected(position: Int) {
                            onEnvironmentSelected(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * currentPosition here is still the previously accepted index, because only selectPosition
     * changes it.
     */
    private fun setEnvironment(opt: EnvironmentType.Option) {
        viewModel.setEnvironment(
            EnvironmentMode.TEST_MODE,
            opt,
            currentPosition,
        )
    }

    /**
     * Item selection listener that only reports the selected position.
     */
    interface OnPositionSelectedListener : AdapterView.OnItemSelectedListener {
        fun onPositionSelected(position: Int)

        /**
         * Forwards only the position, dropping parent, view and id.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            onPositionSelected(position)
        }

        /**
         * An empty selection is ignored.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
