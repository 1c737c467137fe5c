package debug

import android.content.Context
import androidx.lifecycle.ViewModel
import com.privaria.bff.mobile.client.service.RetrofitBffService
import com.syrafen.privaria.R
import config.EnvironmentMode
import environment.EnvironmentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import l8.OnboardingState
import resource.Resource
import settings.DebugPreferences
import javax.inject.Inject

/**
 * The debug screen's state: the backend environment chosen over the bff_base_url setting (the
 * app takes it at its next start) and the resets of what the app remembers.
 */
class DebugViewModel @Inject constructor(
    private val context: Context,
    private val debugPreferences: DebugPreferences,
    private val onboardingState: OnboardingState,
) : ViewModel() {

    /** Where the spinner should stand after a change, what to tell, and whether to restart. */
    data class ResetConfigResult(val position: Int, val message: String, val needsRestart: Boolean)

    /** Every result reaches the screen, the last one also a screen that starts collecting later. */
    private val resetState = MutableSharedFlow<Resource<ResetConfigResult>>(replay = 1, extraBufferCapacity = 16)

    fun environments(): Flow<Resource<Pair<List<EnvironmentType.Option>, Int>>> =
        flowOf(Resource.Success(EnvironmentType.OPTIONS to currentPosition()))

    fun resetState(): Flow<Resource<ResetConfigResult>> = resetState

    fun productionEnvironmentType(): EnvironmentType.Option? =
        EnvironmentType.OPTIONS.firstOrNull { it.index == RetrofitBffService.getProdEnvironmentIndex() }

    /**
     * Stores the choice for the app's next start. When it can't be stored, the error tells the
     * screen to put the spinner back where it stood (previousPosition, which the screen keeps).
     */
    fun setEnvironment(mode: EnvironmentMode, option: EnvironmentType.Option, previousPosition: Int) {
        val name = context.getString(option.nameResId)
        val position = EnvironmentType.OPTIONS.indexOf(option)
        when {
            option.index == debugPreferences.environment -> publish(Resource.Success(
                ResetConfigResult(position, context.getString(R.string.debug_env_unchanged, name), false)))
            debugPreferences.setEnvironment(option.index, mode.name) -> publish(Resource.Success(
                ResetConfigResult(position, context.getString(R.string.debug_env_set, name), true)))
            else -> publish(Resource.Error(context.getString(R.string.debug_env_save_failed)))
        }
    }

    /** false drops the environment choice: the app goes back to the bff_base_url setting. */
    fun setOverride(enabled: Boolean) {
        if (!enabled) {
            val changed = debugPreferences.environment != null
            debugPreferences.setEnvironment(null, null)
            publish(Resource.Success(
                ResetConfigResult(0, context.getString(R.string.debug_override_cleared), changed)))
        }
    }

    fun clearMockStore() = debugPreferences.clearMockStore()

    fun resetCustomMenu() = debugPreferences.clearCustomMenu()

    /** The discount tooltip and the tip sheet keep no state: each shows every time it applies, so nothing is cleared. */
    fun resetDiscountTooltip() = Unit

    fun resetTipModal(shown: Boolean) = Unit

    /** false brings back the home screen's first-run reveal and the tooltips that follow it. */
    fun setTooltipOnboarding(done: Boolean) = onboardingState.setOnboarded(done)

    /** Empties the app's cache folder. */
    fun clearCache() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        publish(Resource.Success(
            ResetConfigResult(currentPosition(), context.getString(R.string.debug_cache_cleared), false)))
    }

    private fun publish(result: Resource<ResetConfigResult>) {
        resetState.tryEmit(result)
    }

    private fun currentPosition(): Int = EnvironmentType.positionOf(debugPreferences.environment)
}
