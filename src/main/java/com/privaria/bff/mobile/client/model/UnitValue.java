/*
 * Pairs a double magnitude with a unit name string and converts between a fixed set of ordered
 * unit pairs. Conversions go through in(), which returns either this or a new instance. compareTo
 * uses in() to bring the other value into this unit before comparing magnitudes. equals and
 * hashCode use the unit string and the exact bit pattern of the value, so 1 METER and 100
 * CENTIMETER compare as EQUAL but are not equal. Parcelable writes the unit and then the value.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 *  A numeric value paired with a unit of measure, convertible between supported units.
 */
public class UnitValue implements Comparable<UnitValue>, Parcelable {

    /**
     * Source-only marker on unit parameters such as in()'s; nothing enforces it, so any string
     * reaches the conversion chain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {}

    public static final String METER = "METER";
    public static final String CENTIMETER = "CENTIMETER";
    public static final String KILOMETER = "KILOMETER";
    public static final String MILE = "MILE";
    public static final String KILOGRAM = "KILOGRAM";
    public static final String POUND = "POUND";
    public static final String GRAM = "GRAM";
    public static final String INCH = "INCH";
    public static final String FEET = "FEET";
    public static final String CENT = "CENT";
    public static final String DOLLAR = "DOLLAR";

    public static final String SECOND = "SECOND";
    public static final String MILLISECOND = "MILLISECOND";

    /**
     * Return values of compareTo, following the sign convention of Comparable.
     */
    protected static final int BEFORE = -1;
    protected static final int EQUAL = 0;
    protected static final int AFTER = 1;

    /**
     * Stored as a double; the float constructors widen their argument, and getValue narrows it
     * back to float.
     */
    protected double value;
    /**
     * May hold any string or null; conversions recognise only the constants above.
     */
    protected String unit;

    public UnitValue() {
        // Resolves to the primitive float constructor, leaving unit null and value 0.
        this(null, 0f);
    }

    /**
     * This boxed overload maps a null Float to 0 instead of failing on unboxing.
     */
    public UnitValue(String unit, Float value) {
        this.unit = unit;
        if (value != null) {
            this.value = value;
        } else {
            this.value = 0d;
        }
    }

    public UnitValue(String unit, final float value) {
        this.unit = unit;
        this.value = value;
    }

    public UnitValue(String u, final double value) {
        this.unit = u;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UnitValue other = (UnitValue) obj;
        if (unit == null ? other.unit != null : !unit.equals(other.unit))
            return false;
        // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==, and
        // keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(this.value) != Double.doubleToLongBits(other.value))
            return false;
        return true;
    }

    public double getDoubleValue() {
        return value;
    }

    /**
     * Narrows to float, so large or very precise doubles lose digits.
     */
    public float getValue() {
        return (float) value;
    }

    public long getValueAsLong() {
        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (unit == null ? 0 : unit.hashCode());
        long temp;
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) temp;
        return result;
    }

    /**
     * Returns this unchanged when the target is null or equals the current unit. Otherwise it
     * tries each supported (from, to) pair in turn. Any pair not listed, such as KILOMETER to
     * METER, or any conversion from a null unit, throws UnsupportedOperationException. Multipliers
     * written as float literals are widened to double, so they bring float precision into the
     * result.
     */
    public UnitValue in(@Unit String targetUnit) {
        if (targetUnit == null || targetUnit.equals(unit)) {
            return this;
        }

        if (CENTIMETER.equals(unit) && METER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value / 100);
        }

        if (METER.equals(unit) && CENTIMETER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 100);
        }

        if (KILOGRAM.equals(unit) && POUND.equals(targetUnit)) {
            // 10 KILOGRAM gives about 22.05 POUND.
            return new UnitValue(targetUnit, this.value * 2.20462250f);
        }

        if (POUND.equals(unit) && KILOGRAM.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 0.45359236f);
        }

        if (CENTIMETER.equals(unit) && INCH.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 0.39370078f);
        }

        if (INCH.equals(unit) && CENTIMETER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 2.54f);
        }

        if (KILOGRAM.equals(unit) && GRAM.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 1000);
        }

        // 1 POUND gives about 453.59 GRAM.
        if (POUND.equals(unit) && GRAM.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 453.5923768f);
        }

        if (CENTIMETER.equals(unit) && FEET.equals(targetUnit)) {
            // The result encodes feet.inches, not decimal feet, the inches in two digits. For
            // example, 170 cm is 66.93 in, which rounds to 67 in, giving 5 ft 7 in and the value
            // 5.07; 178 cm gives 5 ft 10 in and 5.10.
            final float inches = Math.round(this.value * 0.39370078f);
            // Float division, for example 67 / 12 is about 5.58; the int cast below keeps the 5
            // whole feet.
            float value = inches / 12;
            String feetDotInches = String.valueOf((int) value) + "." + String.format(Locale.US, "%02d", (int) (inches % 12));
            // Float.valueOf parses the built text, so the result passes through float, and the
            // boxed Float constructor is the one chosen.
            return new UnitValue(targetUnit, Float.valueOf(feetDotInches));
        }

        if (INCH.equals(unit) && FEET.equals(targetUnit)) {
            // Plain decimal feet here: 66 inches gives 5.5.
            return new UnitValue(targetUnit, this.value / 12);
        }

        if (FEET.equals(unit) && CENTIMETER.equals(targetUnit)) {
            final float feet = (float) Math.floor(this.value);
            // Reverses the centimeter-to-feet encoding, reading two digits after the point as
            // inches. So 5.07 means 5 ft 7 in, which is 67 in or 170.18 cm. A whole value such as
            // 5.0 gives 0 inches.
            final int inches = (int) Math.round((this.value - feet) * 100);
            final float total = (inches + (feet * 12)) * 2.54f;
            return new UnitValue(targetUnit, total);
        }

        if (FEET.equals(unit) && INCH.equals(targetUnit)) {
            // Treats the value as decimal feet, so 5.5 gives 66 inches.
            return new UnitValue(targetUnit, this.value * 12);
        }

        if (MILE.equals(unit) && KILOMETER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 1.609344f);
        }

        if (MILE.equals(unit) && METER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * 1609.344f);
        }

        if (METER.equals(unit) && MILE.equals(targetUnit)) {
            // 1000 METER gives about 0.621 MILE.
            return new UnitValue(targetUnit, this.value * .000621371f);
        }

        if (METER.equals(unit) && KILOMETER.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * .001f);
        }

        if (DOLLAR.equals(unit) && CENT.equals(targetUnit)) {
            // Money conversions are plain scaling: 12.5 DOLLAR gives 1250 CENT, and the reverse
            // branch turns 1250 CENT into 12.5 DOLLAR.
            return new UnitValue(targetUnit, this.value * 100);
        }

        if (CENT.equals(unit) && DOLLAR.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value / 100);
        }

        if (KILOMETER.equals(unit) && MILE.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value * .621371f);
        }

        if (SECOND.equals(unit) && MILLISECOND.equals(targetUnit)) {
            // 1.5 SECOND gives 1500 MILLISECOND; the reverse branch divides by 1000.
            return new UnitValue(targetUnit, this.value * 1000f);
        }

        if (MILLISECOND.equals(unit) && SECOND.equals(targetUnit)) {
            return new UnitValue(targetUnit, this.value / 1000f);
        }

        throw new UnsupportedOperationException("Do not support conversion from " + unit +
                " to "+ targetUnit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UnitValue{");
        sb.append("unit='").append(unit).append('\'');
        sb.append(", value=").append(value);
        sb.append('}');
        return sb.toString();
    }

    //----------------------------------------------------------------------------------------------
    // Comparable
    //----------------------------------------------------------------------------------------------

    @Override
    public int compareTo(UnitValue another) {
        UnitValue valueToCompare = another;

        // another.unit is dereferenced, so the other value needs a non-null unit, and differing
        // units go through in(), which throws for unsupported pairs. For example, 1 KILOGRAM
        // against 2 POUND converts the pounds to about 0.907 kg, so the result is AFTER.
        if (!another.unit.equals(this.unit)) {
            valueToCompare = another.in(this.unit);
        }

        // A NaN on either side fails both comparisons and falls through to AFTER.
        if (this.value <= valueToCompare.value) {
            if (valueToCompare.value == this.value) {
                return EQUAL;
            }

            return BEFORE;
        } else {
            return AFTER;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Parcelable
    //----------------------------------------------------------------------------------------------

    protected UnitValue(Parcel in) {
        // Reads the unit and then the value, the order writeToParcel uses; the double keeps full
        // precision across the Parcel.
        this.unit = in.readString();
        this.value = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unit);
        dest.writeDouble(this.value);
    }

    public static final Creator<UnitValue> CREATOR = new Creator<UnitValue>() {
        @Override
        public UnitValue createFromParcel(Parcel in) {
            return new UnitValue(in);
        }

        @Override
        public UnitValue[] newArray(int size) {
            return new UnitValue[size];
        }
    };
}
