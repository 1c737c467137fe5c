package parcelers;

import android.os.Parcel;

import com.syrafen.privaria.split.TreatmentValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a TreatmentValue (or its absence) into a parcel, and reads it back.
 */
public final class TreatmentValueParceler {
    public static final TreatmentValueParceler INSTANCE = new TreatmentValueParceler();

    private TreatmentValueParceler() {
    }

    public void write(TreatmentValue value, Parcel parcel, int flags) {
        parcel.writeInt(value != null ? 1 : 0);
        if (value != null) {
            parcel.writeString(value.getTreatment());
            Map<String, Object> config = value.toMap();
            parcel.writeMap(config != null ? new HashMap<>(config) : null);
        }
    }

    @SuppressWarnings("unchecked")
    public TreatmentValue create(Parcel parcel) {
        if (parcel.readInt() == 0) {
            return null;
        }
        String treatment = parcel.readString();
        HashMap<String, Object> config = parcel.readHashMap(TreatmentValueParceler.class.getClassLoader());
        return new TreatmentValue(treatment, config);
    }
}
