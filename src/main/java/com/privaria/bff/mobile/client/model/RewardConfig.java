package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a discount PLU, a list of reward items and a map from PLU to menu info.
 * RewardConfigDeserializer fills these package-private fields directly. The Parcel layout is the
 * PLU, the map size, then each key and value in turn, then the list, and the constructor reads
 * them back in that same sequence.
 */
public class RewardConfig implements Parcelable {

    String adjustmentPlu;
    List<RewardConfigItem> itemList;
    Map<String, FoodMenuInfo> itemMap;

    public RewardConfig(){    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adjustmentPlu);
        // The map must be non-null when writing, because its size is read before the entries are
        // written.
        dest.writeInt(itemMap.size());

        for (Map.Entry<String, FoodMenuInfo> entry : itemMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }

        dest.writeList(itemList);
    }

    protected RewardConfig(Parcel in) {

        adjustmentPlu = in.readString();

        int count = in.readInt();

        // A LinkedHashMap keeps the entries in the order they were written, which is the source
        // map's iteration order.
        itemMap = new LinkedHashMap<>(count);

        for (int i = 0; i < count; i++) {
            String key = in.readString();
            FoodMenuInfo foodMenuInfo = in.readParcelable(FoodMenuInfo.class.getClassLoader());
            itemMap.put(key, foodMenuInfo);
        }

        itemList = in.readArrayList(RewardConfigItem.class.getClassLoader());
    }

    public static final Creator<RewardConfig> CREATOR = new Creator<RewardConfig>() {

        @Override
        public RewardConfig createFromParcel(Parcel in) {
            return new RewardConfig(in);
        }

        @Override
        public RewardConfig[] newArray(int size) {
            return new RewardConfig[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdjustmentPlu() {
        return adjustmentPlu;
    }

    public List<RewardConfigItem> getItemList() {
        return itemList;
    }

    public Map<String, FoodMenuInfo> getItemMap() { return itemMap; }

}
