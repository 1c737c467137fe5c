package parcelers;

import android.os.Parcel;

import com.syrafen.privaria.split.TreatmentValue;

/**
 * Writes a TreatmentValue, which may be null, into a parcel and reads it back: a presence flag,
 * then the treatment and the config.
 */
public final class TreatmentValueParceler {
    public static final TreatmentValueParceler INSTANCE = new TreatmentValueParceler();

    private TreatmentValueParceler() {
    }

    public void write(TreatmentValue value, Parcel out, int flags) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) {
            out.writeString(value.getTreatment());
            out.writeString(value.getValue());
        }
    }

    public TreatmentValue create(Parcel parcel) {
        if (parcel.readInt() == 0) {
            return null;
        }
        String treatment = parcel.readString();
        return new TreatmentValue(treatment, parcel.readString());
    }
}
