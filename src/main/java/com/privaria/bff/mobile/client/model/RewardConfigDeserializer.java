/*
 * Gson deserializer that builds a RewardConfig from an object holding an optional "discount" and
 * an "items" array.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RewardConfigDeserializer implements com.google.gson.JsonDeserializer<RewardConfig> {

    @Override
    public RewardConfig deserialize(com.google.gson.JsonElement rewardConfigJson, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws com.google.gson.JsonParseException
    {
        RewardConfig rewardConfig= new RewardConfig();
        com.google.gson.JsonObject rewardConfigObj = rewardConfigJson.getAsJsonObject();
        com.google.gson.JsonObject discountObj = rewardConfigObj.getAsJsonObject("discount");

        // When "discount" is present, its "standardPlu" becomes adjustmentPlu; when it is absent,
        // adjustmentPlu stays null.
        if(discountObj != null)
        {
            rewardConfig.adjustmentPlu = discountObj.get("standardPlu").getAsString();
        }

        TypeToken<ArrayList<RewardConfigItem>> token = new TypeToken<ArrayList<RewardConfigItem>>() {};
        rewardConfig.itemList = context.deserialize(rewardConfigObj.get("items"), token.getType());

        // populate the Map according to the contents of the List
        rewardConfig.itemMap = new LinkedHashMap<>();

        // Keys the map by each item's PLU in list order. When a PLU appears twice, the later
        // item's menu info replaces the earlier one's in the map, while the list keeps both items.
        for(int idx=0; idx < rewardConfig.itemList.size(); idx++) {
            RewardConfigItem rci = rewardConfig.itemList.get(idx);
            rewardConfig.itemMap.put(rci.getPlu(), rci.getMenuInfo());
        }

        return rewardConfig;
    }
}
