/*
 * Holds one snapshot of feature flags and split treatments and answers UI questions from it. Plain
 * flags come straight from fields. Enabled checks on TreatmentValue fields go through
 * SplitTreatmentManager.Companion.isEnabled. Per-screen treatments are looked up in the
 * experiments map by SplitTreatmentManager keys. writeToParcel writes the fields one after
 * another, and SplitTreatmentCreator reads them back in that order straight into the constructor,
 * so the write order, the read order and the constructor's parameter order must stay aligned.
 */
package com.syrafen.privaria.split;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import parcelers.TreatmentValueParceler;

/**
 * All 18 fields appear in the constructor, equals, hashCode, toString, writeToParcel and
 * createFromParcel, so a new field must be added to each. experiments holds the treatments of the
 * screens' A/B splits by split name.
 */
public final class SplitTreatment implements Parcelable {

    private boolean isCcConsentEnabled;
    private String sonicPayStatus;
    private boolean isSignInWithAppleEnabled;
    private boolean isProductDescriptionEnabled;
    private boolean isNewItemStatusIndicatorEnabled;
    private boolean isTeacherSignupEnabled;
    private boolean isTeacherProfileEnabled;
    private boolean isDayPartingEnabled;
    private boolean isItemAvailabilityAtStoreEnabled;

    /**
     * Final and set only by the constructor; read through the getChange getters and their
     * edit-disabled aliases.
     */
    private final boolean changeEmailDisabled;
    private final boolean changeBirthdayDisabled;
    private final boolean changeCreditCardDisabled;

    private final boolean brazeContentCardsEnabled;


    /**
     * These may be null; the has methods pass them to isEnabled, and the map getters return null
     * for them.
     */
    private TreatmentValue exactReloadLimit;
    private TreatmentValue confirmLocationModalEnabled;

    private TreatmentValue drinkCarrierPrompt;
    private final TreatmentValue pricingCopy;

    /**
     * Never null, because the constructor swaps a null argument for an empty HashMap; lookups,
     * equals, hashCode and writeToParcel therefore use it without null checks.
     */
    private final Map<String, TreatmentValue> experiments;

    // Reads the "amount" entry of the exact reload limit treatment
    public final Integer getExactReloadLimit() {
        // Returns null when the treatment, its map or the amount entry is missing. Otherwise the
        // amount's toString() is parsed, so an Integer 25 or a String "25" gives 25, while text
        // such as "25.0" makes parseInt throw NumberFormatException.
        TreatmentValue limit = this.exactReloadLimit;
        if (limit != null) {
            Map<String, Object> values = limit.toMap();
            if (values != null) {
                Object amount = values.get("amount");
                if (amount != null) {
                    String text = amount.toString();
                    if (text != null) {
                        return Integer.parseInt(text);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the treatment's raw map, or null when the treatment is absent; whether it counts as
     * enabled is answered separately by hasConfirmLocationModal.
     */
    public final Map<?, ?> getConfirmLocationModalMap() {
        return confirmLocationModalEnabled != null ? confirmLocationModalEnabled.toMap(): null;
    }

    public final Map<?, ?> getDrinkCarrierPromptMap() {
        return drinkCarrierPrompt!= null ? drinkCarrierPrompt.toMap() : null;
    }

    /**
     * Returns the field itself, possibly null; hasPricingCopy gives the enabled check on the same
     * value.
     */
    public final TreatmentValue getPricingCopy() {
        return pricingCopy;
    }

    /**
     * Parameter order follows the parcel layout, not the field declarations; for example,
     * exactReloadLimit comes third, right after sonicPayStatus, because writeToParcel writes it
     * there.
     */
    public SplitTreatment(boolean isCcConsentEnabled, String sonicPayStatus,
                          TreatmentValue exactReloadLimit, boolean isSignInWithAppleEnabled,
                          boolean isProductDescriptionEnabled, boolean isNewItemStatusIndicatorEnabled,
                          TreatmentValue confirmLocationModalEnabled, TreatmentValue drinkCarrierPrompt,
                          boolean isTeacherSignupEnabled, boolean isTeacherProfileEnabled, boolean isDayPartingEnabled,
                          boolean isItemAvailabilityAtStoreEnabled, TreatmentValue pricingCopy, boolean changeEmailDisabled,
                          boolean changeBirthdayDisabled, boolean changeCreditCardDisabled, boolean brazeContentCardsEnabled,
                          Map<String, TreatmentValue> experiments) {
        this.isCcConsentEnabled = isCcConsentEnabled;
        this.sonicPayStatus = sonicPayStatus;
        this.exactReloadLimit = exactReloadLimit;

        this.isSignInWithAppleEnabled = isSignInWithAppleEnabled;
        this.isProductDescriptionEnabled = isProductDescriptionEnabled;
        this.isNewItemStatusIndicatorEnabled = isNewItemStatusIndicatorEnabled;
        this.confirmLocationModalEnabled = confirmLocationModalEnabled;
        this.drinkCarrierPrompt = drinkCarrierPrompt;
        this.isTeacherSignupEnabled = isTeacherSignupEnabled;
        this.isTeacherProfileEnabled = isTeacherProfileEnabled;
        this.isDayPartingEnabled = isDayPartingEnabled;
        this.isItemAvailabilityAtStoreEnabled = isItemAvailabilityAtStoreEnabled;
        this.pricingCopy = pricingCopy;
        this.changeEmailDisabled = changeEmailDisabled;
        this.changeBirthdayDisabled = changeBirthdayDisabled;
        this.changeCreditCardDisabled = changeCreditCardDisabled;
        this.brazeContentCardsEnabled = brazeContentCardsEnabled;
        // The given map is stored as it is, not copied, so later changes by the caller show
        // through here.
        this.experiments = experiments != null ? experiments : new HashMap<>();
    }

    /**
     * Passes the field even when it is null; the result then depends on how
     * SplitTreatmentManager.Companion.isEnabled treats null.
     */
    public final boolean hasExactReloadLimit() {
        return SplitTreatmentManager.Companion.isEnabled(this.exactReloadLimit);
    }

    public final boolean getChangeEmailDisabled() {
        return this.changeEmailDisabled;
    }

    public final boolean getChangeBirthdayDisabled() {
        return this.changeBirthdayDisabled;
    }

    public final boolean getChangeCreditCardDisabled() {
        return this.changeCreditCardDisabled;
    }

    public final boolean isCcConsentEnabled() {
        return this.isCcConsentEnabled;
    }


    /**
     * getOrderAheadMode returns this same field.
     */
    public final String getSonicPayStatus() {
        return this.sonicPayStatus;
    }

    public final boolean isSignInWithAppleEnabled() {
        return this.isSignInWithAppleEnabled;
    }

    public final boolean isProductDescriptionEnabled() {
        return this.isProductDescriptionEnabled;
    }

    public final boolean isNewItemStatusIndicatorEnabled() {
        return this.isNewItemStatusIndicatorEnabled;
    }

    public final boolean hasConfirmLocationModal() {
        return SplitTreatmentManager.Companion.isEnabled(this.confirmLocationModalEnabled);
    }

    public final boolean hasDrinkCarrierPrompt() {
        return SplitTreatmentManager.Companion.isEnabled(this.drinkCarrierPrompt);
    }

    public final boolean isTeacherSignupEnabled() {
        return this.isTeacherSignupEnabled;
    }

    public final boolean isTeacherProfileEnabled() {
        return this.isTeacherProfileEnabled;
    }

    public final boolean isDayPartingEnabled() {
        return this.isDayPartingEnabled;
    }

    public final boolean isItemAvailabilityAtStoreEnabled() {
        return this.isItemAvailabilityAtStoreEnabled;
    }

    public final boolean hasPricingCopy() {
        return SplitTreatmentManager.Companion.isEnabled(this.pricingCopy);
    }

    /**
     * This method and the next three are aliases that return the same fields as the getters they
     * call.
     */
    public final boolean isEmailEditDisabled() {
        return getChangeEmailDisabled();
    }

    public final boolean isBirthdayEditDisabled() {
        return getChangeBirthdayDisabled();
    }

    public final boolean isPaymentCardEditDisabled() {
        return getChangeCreditCardDisabled();
    }

    public final boolean isDescriptionVisible() {
        return isProductDescriptionEnabled();
    }

    /** The order-ahead mode is the Sonic Pay status: "on", "on_with_svc" or "off". */
    public final String getOrderAheadMode() {
        return this.sonicPayStatus;
    }

    /**
     * Treatment names for each screen split come from treatmentOf and are null when the split is
     * missing; the matching Config getters return the whole TreatmentValue instead.
     */
    public final String getDashboardTreatment() {
        return treatmentOf(SplitTreatmentManager.DASHBOARD);
    }

    /**
     * Unlike getDashboardTreatment, returns the whole TreatmentValue stored under the dashboard
     * key, or null.
     */
    public final TreatmentValue getDashboardConfig() {
        return experiments.get(SplitTreatmentManager.DASHBOARD);
    }

    public final String getProfileTreatment() {
        return treatmentOf(SplitTreatmentManager.PROFILE);
    }

    public final String getOrderDrawerTreatment() {
        return treatmentOf(SplitTreatmentManager.ORDER_DRAWER);
    }

    public final TreatmentValue getOrderDrawerConfig() {
        return experiments.get(SplitTreatmentManager.ORDER_DRAWER);
    }

    public final String getCheckoutTreatment() {
        return treatmentOf(SplitTreatmentManager.CHECKOUT);
    }

    public final TreatmentValue getCheckoutConfig() {
        return experiments.get(SplitTreatmentManager.CHECKOUT);
    }

    public final String getBannerTreatment() {
        return treatmentOf(SplitTreatmentManager.BANNER);
    }

    public final TreatmentValue getBannerConfig() {
        return experiments.get(SplitTreatmentManager.BANNER);
    }

    /**
     * The two food-detail splits expose treatment names only; no getter here returns their full
     * values.
     */
    public final String getPrimaryTreatment() {
        return treatmentOf(SplitTreatmentManager.FOOD_DETAIL_PRIMARY);
    }

    public final String getSecondaryTreatment() {
        return treatmentOf(SplitTreatmentManager.FOOD_DETAIL_SECONDARY);
    }

    public final String getOverrideTreatment() {
        return treatmentOf(SplitTreatmentManager.OVERRIDE);
    }

    /**
     * The override split's full TreatmentValue; getOverrideTreatment gives only its treatment
     * name.
     */
    public final TreatmentValue getOverride() {
        return experiments.get(SplitTreatmentManager.OVERRIDE);
    }

    /**
     * The split flag is an experiments entry, not a field, so a missing entry reaches isEnabled as
     * null.
     */
    public final boolean isSplitFlagEnabled() {
        return SplitTreatmentManager.Companion.isEnabled(experiments.get(SplitTreatmentManager.SPLIT_FLAG));
    }

    /** The treatment name of an A/B split, or null when the split gave none. */
    private String treatmentOf(String split) {
        TreatmentValue value = experiments.get(split);
        // Map.get returns null both for a missing key and for a key mapped to null, so both cases
        // give a null treatment.
        return value != null ? value.getTreatment() : null;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all 18 fields in the same order as hashCode; TreatmentValue fields use their
        // own equals, and two nulls count as equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof SplitTreatment)) {
            return false;
        } else {
            SplitTreatment treatment = (SplitTreatment)other;
            if (this.isCcConsentEnabled != treatment.isCcConsentEnabled) {
                return false;
            } else if (!Objects.equals(this.sonicPayStatus, treatment.sonicPayStatus)) {
                return false;
            } else if (!Objects.equals(this.exactReloadLimit, treatment.exactReloadLimit)) {
                return false;
            } else if (this.isSignInWithAppleEnabled != treatment.isSignInWithAppleEnabled) {
                return false;
            } else if (this.isProductDescriptionEnabled != treatment.isProductDescriptionEnabled) {
                return false;
            } else if (this.isNewItemStatusIndicatorEnabled != treatment.isNewItemStatusIndicatorEnabled) {
                return false;
            } else if (!Objects.equals(this.confirmLocationModalEnabled, treatment.confirmLocationModalEnabled)) {
                return false;
            } else if (!Objects.equals(this.drinkCarrierPrompt, treatment.drinkCarrierPrompt)) {
                return false;
            } else if (this.isTeacherSignupEnabled != treatment.isTeacherSignupEnabled) {
                return false;
            } else if (this.isTeacherProfileEnabled != treatment.isTeacherProfileEnabled) {
                return false;
            } else if (this.isDayPartingEnabled != treatment.isDayPartingEnabled) {
                return false;
            } else if (this.isItemAvailabilityAtStoreEnabled != treatment.isItemAvailabilityAtStoreEnabled) {
                return false;
            } else if (!Objects.equals(this.pricingCopy, treatment.pricingCopy)) {
                return false;
            } else if (this.changeEmailDisabled != treatment.changeEmailDisabled) {
                return false;
            } else if (this.changeBirthdayDisabled != treatment.changeBirthdayDisabled) {
                return false;
            } else if (this.changeCreditCardDisabled != treatment.changeCreditCardDisabled) {
                return false;
            } else if (this.brazeContentCardsEnabled != treatment.brazeContentCardsEnabled) {
                return false;
            } else {
                // Map.equals compares keys and values regardless of map class or iteration order,
                // so a map rebuilt as a HashMap from a parcel is compared by content.
                return this.experiments.equals(treatment.experiments);
            }
        }
    }

    @Override
    public String toString() {
        // exactReloadLimit is printed under the label exactReloadLimitEnabled; every other label
        // matches its field name.
        return "SplitTreatment(isCcConsentEnabled=" + isCcConsentEnabled
                + ", sonicPayStatus=" + sonicPayStatus
                + ", exactReloadLimitEnabled=" + exactReloadLimit
                + ", isSignInWithAppleEnabled=" + isSignInWithAppleEnabled
                + ", isProductDescriptionEnabled=" + isProductDescriptionEnabled
                + ", isNewItemStatusIndicatorEnabled=" + isNewItemStatusIndicatorEnabled
                + ", confirmLocationModalEnabled=" + confirmLocationModalEnabled
                + ", drinkCarrierPrompt=" + drinkCarrierPrompt
                + ", isTeacherSignupEnabled=" + isTeacherSignupEnabled
                + ", isTeacherProfileEnabled=" + isTeacherProfileEnabled
                + ", isDayPartingEnabled=" + isDayPartingEnabled
                + ", isItemAvailabilityAtStoreEnabled=" + isItemAvailabilityAtStoreEnabled
                + ", pricingCopy=" + pricingCopy
                + ", changeEmailDisabled=" + changeEmailDisabled
                + ", changeBirthdayDisabled=" + changeBirthdayDisabled
                + ", changeCreditCardDisabled=" + changeCreditCardDisabled
                + ", brazeContentCardsEnabled=" + brazeContentCardsEnabled
                + ", experiments=" + experiments
                + ")";
    }

    @Override
    public int hashCode() {
        // Each step adds one field's hash (1 or 0 for a boolean, 0 for null) and multiplies by 31;
        // experiments is added last without a multiply. With every boolean false, every String and
        // TreatmentValue null and an empty map, the result is 0. With only isCcConsentEnabled
        // true, it is 31 to the 17th power, wrapped by int overflow.
        int result = this.isCcConsentEnabled ? 1 : 0;
        result *= 31;
        String status = this.sonicPayStatus;
        result = (result + (status != null ? status.hashCode() : 0)) * 31;
        TreatmentValue value;
        value = this.exactReloadLimit;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        result = (result + (this.isSignInWithAppleEnabled ? 1 : 0)) * 31;
        result = (result + (this.isProductDescriptionEnabled ? 1 : 0)) * 31;
        result = (result + (this.isNewItemStatusIndicatorEnabled ? 1 : 0)) * 31;

        value = this.confirmLocationModalEnabled;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;

        value = this.drinkCarrierPrompt;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;

        result = (result + (this.isTeacherSignupEnabled ? 1 : 0)) * 31;
        result = (result + (this.isTeacherProfileEnabled ? 1 : 0)) * 31;
        result = (result + (this.isDayPartingEnabled ? 1 : 0)) * 31;
        result = (result + (this.isItemAvailabilityAtStoreEnabled ? 1 : 0)) * 31;

        value = this.pricingCopy;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        result = (result + (this.changeEmailDisabled ? 1 : 0)) * 31;
        result = (result + (this.changeBirthdayDisabled ? 1 : 0)) * 31;
        result = (result + (this.changeCreditCardDisabled ? 1 : 0)) * 31;
        result = (result + (this.brazeContentCardsEnabled ? 1 : 0)) * 31;
        return result + this.experiments.hashCode();
    }


    /**
     * No file descriptors or other special objects are written, so the content flags are 0.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans are written as ints, 1 or 0, and each TreatmentValue, null or not, is handed to
        // TreatmentValueParceler.
        int val = this.isCcConsentEnabled ? 1 : 0;
        out.writeInt(val);
        out.writeString(this.sonicPayStatus);
        TreatmentValueParceler parceler = TreatmentValueParceler.INSTANCE;
        // One shared parceler instance handles every TreatmentValue written here, and the same
        // instance reads them back in createFromParcel.
        parceler.write(this.exactReloadLimit, out, flags);
        val = this.isSignInWithAppleEnabled ? 1 : 0;
        out.writeInt(val);
        val = this.isProductDescriptionEnabled ? 1 : 0;
        out.writeInt(val);
        val = this.isNewItemStatusIndicatorEnabled ? 1 : 0;
        out.writeInt(val);

        parceler.write(this.confirmLocationModalEnabled, out, flags);

        parceler.write(this.drinkCarrierPrompt, out, flags);

        val = this.isTeacherSignupEnabled ? 1 : 0;
        out.writeInt(val);

        val = this.isTeacherProfileEnabled ? 1 : 0;
        out.writeInt(val);

        val = this.isDayPartingEnabled ? 1 : 0;
        out.writeInt(val);

        val = this.isItemAvailabilityAtStoreEnabled ? 1 : 0;
        out.writeInt(val);

        // pricingCopy sits between the four store flags and the three change flags, matching its
        // place in the constructor.
        parceler.write(this.pricingCopy, out, flags);


        val = this.changeEmailDisabled ? 1 : 0;
        out.writeInt(val);

        val = this.changeBirthdayDisabled ? 1 : 0;
        out.writeInt(val);

        val = this.changeCreditCardDisabled ? 1 : 0;
        out.writeInt(val);

        val = this.brazeContentCardsEnabled ? 1 : 0;
        // brazeContentCardsEnabled is the last single field; everything after it belongs to the
        // experiments map.
        out.writeInt(val);

        // The map goes last, as its size followed by one key and value per entry in the map's
        // iteration order; readExperiments reverses this.
        out.writeInt(this.experiments.size());
        for (Map.Entry<String, TreatmentValue> experiment : this.experiments.entrySet()) {
            out.writeString(experiment.getKey());
            parceler.write(experiment.getValue(), out, flags);
        }
    }


    /**
     * Reads a SplitTreatment back in exactly the order writeToParcel wrote it.
     */
    public static final class SplitTreatmentCreator implements Parcelable.Creator<SplitTreatment> {
        @Override
        public final SplitTreatment createFromParcel(Parcel parcel) {
            TreatmentValueParceler parceler = TreatmentValueParceler.INSTANCE;

            // Java evaluates arguments left to right, so each read happens in parameter order and
            // matches the write order. Swapping two arguments of the same type would still compile
            // but would mix up fields.
            return new SplitTreatment(parcel.readInt() != 0, parcel.readString(),
                    parceler.create(parcel), parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readInt() != 0,
                    parceler.create(parcel), parceler.create(parcel),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0, parceler.create(parcel),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0, readExperiments(parcel, parceler));
        }

        private static Map<String, TreatmentValue> readExperiments(Parcel parcel, TreatmentValueParceler parceler) {
            Map<String, TreatmentValue> experiments = new HashMap<>();
            // The count is read first; zero or a negative count gives an empty map, and a repeated
            // key keeps its last value.
            for (int count = parcel.readInt(); count > 0; count--) {
                experiments.put(parcel.readString(), parceler.create(parcel));
            }
            return experiments;
        }

        @Override
        public final SplitTreatment[] newArray(int size) {
            // Gives an array of nulls of the requested size, as Parcelable.Creator requires.
            return new SplitTreatment[size];
        }
    }

    /**
     * Android rebuilds instances through this public static CREATOR field, as the Parcelable
     * contract requires.
     */
    public static final Parcelable.Creator<SplitTreatment> CREATOR = new SplitTreatmentCreator();
}
