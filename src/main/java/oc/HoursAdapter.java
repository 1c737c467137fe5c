/*
 * Turns a map of day keys to opening periods into one row for each day the map contains, in the
 * fixed Monday-to-Sunday order of DAYS. setData picks a single period per day. Binding formats the
 * day name, and the period's start and end on a 12-hour clock.
 */
package oc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOperation;
import com.privaria.bff.mobile.client.model.Time;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A store's opening hours, Monday to Sunday: the stall's hours where the store lists them, else its
 * first service's. A day without open hours reads "Closed".
 */
public class HoursAdapter extends RecyclerView.Adapter<HoursAdapter.DayHolder> {
    private static final String[] DAYS = {Store.MONDAY, Store.TUESDAY, Store.WEDNESDAY, Store.THURSDAY,
            Store.FRIDAY, Store.SATURDAY, Store.SUNDAY};

    /**
     * days and hours run in parallel: index i of each describes the same row.
     */
    private final List<String> days = new ArrayList<>();
    private final List<StoreOperation> hours = new ArrayList<>();

    public void clear() {
        days.clear();
        hours.clear();
    }

    public void setData(Map<String, List<StoreOperation>> data) {
        for (String day : DAYS) {
            // Days missing from the map get no row, so a map with only the weekend keys gives two
            // rows.
            if (data.containsKey(day)) {
                days.add(day);
                // A null entry here binds as closed for that day.
                hours.add(pick(data.get(day)));
            }
        }
    }

    private static StoreOperation pick(List<StoreOperation> operations) {
        // A null or empty list gives null, which binds as closed.
        if (operations == null || operations.isEmpty()) {
            return null;
        }
        for (StoreOperation operation : operations) {
            if (StoreOperation.SERVICE_TYPE_STALL.equals(operation.getServiceType())) {
                return operation;
            }
        }
        // With no stall period, the first listed period is used.
        return operations.get(0);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_hours, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        String day = days.get(position);
        // Keeps the first character and lower-cases the rest, so an all-caps key reads in title
        // case.
        holder.day.setText(day.charAt(0) + day.substring(1).toLowerCase(Locale.US));
        StoreOperation operation = hours.get(position);
        holder.hours.setText(operation == null || !operation.isOpen()
                ? holder.itemView.getContext().getString(R.string.store_hours_closed)
                : time(operation.getStartTime()) + " – " + time(operation.getEndTime()));
    }

    /** "6:00 AM", "12:30 PM". */
    static String time(Time time) {
        // Hours wrap at 24, and 0 and 12 both show as 12: 0:05 gives "12:05 AM", 13:30 gives "1:30
        // PM", 24:00 gives "12:00 AM".
        int hours = time.getHours() % 24;
        int twelve = hours % 12 == 0 ? 12 : hours % 12;
        return String.format(Locale.US, "%d:%02d %s", twelve, time.getMinutes(), hours < 12 ? "AM" : "PM");
    }

    static final class DayHolder extends RecyclerView.ViewHolder {
        final TextView day;
        final TextView hours;

        DayHolder(View view) {
            super(view);
            day = view.findViewById(R.id.store_hours_item_text_day);
            hours = view.findViewById(R.id.store_hours_item_text_hours);
        }
    }
}
