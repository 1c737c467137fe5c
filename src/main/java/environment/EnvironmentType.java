package environment;

import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The backend environments the debug screen offers: the bff_base_url setting, then the backend
 * client's environments 0 to 3. Production can't be picked from the list (only by the long press).
 */
public final class EnvironmentType {
    private EnvironmentType() {
    }

    public static final class Option {
        /** The index RetrofitBffService takes, or null for the bff_base_url setting. */
        public final Integer index;
        public final int nameResId;
        public final boolean enabled;

        Option(Integer index, int nameResId, boolean enabled) {
            this.index = index;
            this.nameResId = nameResId;
            this.enabled = enabled;
        }
    }

    public static final List<Option> OPTIONS = Collections.unmodifiableList(Arrays.asList(
            new Option(null, R.string.debug_env_setting, true),
            new Option(0, R.string.debug_env_development, true),
            new Option(1, R.string.debug_env_qa, true),
            new Option(2, R.string.debug_env_preproduction, true),
            new Option(RetrofitBffService.getProdEnvironmentIndex(), R.string.debug_env_production, false)));

    /** The list position of the option with this index (null: the setting); 0 when none has it. */
    public static int positionOf(Integer index) {
        for (int i = 0; i < OPTIONS.size(); i++) {
            Integer optionIndex = OPTIONS.get(i).index;
            if (optionIndex == null ? index == null : optionIndex.equals(index)) {
                return i;
            }
        }
        return 0;
    }
}
