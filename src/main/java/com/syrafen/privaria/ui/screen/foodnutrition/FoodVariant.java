package com.syrafen.privaria.ui.screen.foodnutrition;

/**
 * A size of the item on the nutrition screen: its label and the plu its nutrition is kept under.
 */
public class FoodVariant {
    private final String label;
    private final String plu;
    private boolean selected;

    public FoodVariant(String label, String plu) {
        this.label = label;
        this.plu = plu;
    }

    public String getLabel() {
        return label;
    }

    public String getPlu() {
        return plu;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
