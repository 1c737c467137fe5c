package nutrition;

import androidx.annotation.Nullable;

/**
 * One row of a nutrition table: the nutrient, its amount with unit, and its percent daily value.
 */
public class NutritionItem {
    private final String name;
    private final String amount;
    @Nullable
    private final String percentDailyValue;

    public NutritionItem(String name, String amount, @Nullable String percentDailyValue) {
        this.name = name;
        this.amount = amount;
        this.percentDailyValue = percentDailyValue;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    @Nullable
    public String getPercentDailyValue() {
        return percentDailyValue;
    }
}
