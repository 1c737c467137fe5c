package com.privaria.bff.mobile.client.model;

import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sonic digital menu deserializer
 */
public class FoodMenuDeserializer implements JsonDeserializer<FoodMenu> {

    /**
     * Used only as the log tag when a modifier group cannot be cloned.
     */
    private final String TAG = FoodMenuDeserializer.class.getSimpleName();

    /**
     * food items to add condiments
     */
    private List<FoodItemDigital> itemsToAddCondiments;
    /**
     * food categories map
     */
    private Map<String, FoodCategory> categoryMap;
    /**
     * food items digital map
     */
    private Map<String, FoodItemDigital> foodItemDigitalMap;
    /**
     * food items map
     */
    private Map<String, FoodItem> foodItemMap;
    /**
     * food item sizes map
     */
    private Map<String, FoodItemSize> foodItemSizeMap;
    /**
     * modifier map
     */
    private Map<String, FoodModifier> modifierMap;
    /**
     * modifier group map
     */
    private Map<String, FoodModifierGroup> modifierGroupMap;

    /**
     * list of condiments ids
     * <p>
     * "condiments": [
     * {
     * "priceOverride": 0,
     * "productId": 666040,
     * "size": "M",
     * "sizePrice": 0
     * }
     * ]
     *
     * @param item            the menu response json object
     * @param foodItemHashMap the hashmap to get products from
     */
    private Map<String, FoodItem> deserializeCondiments(JsonObject item, Map<String, FoodItem> foodItemHashMap) {
        // The linked map keeps condiments in the order the menu lists them. A productId missing
        // from the item map is still stored, with a null value.
        Map<String, FoodItem> foodItemCondiments = new LinkedHashMap<>();
        // Any exception, such as a missing "condiments" array, ends the loop. The entries gathered
        // so far are returned, possibly none.
        try {
            // for all condiments
            for (JsonElement condimentElement : item.getAsJsonArray("condiments")) {
                // get product identifier
                String productId = condimentElement.getAsJsonObject().get("productId").getAsString();
                // get food item
                FoodItem foodItem = foodItemHashMap.get(productId);
                // put condiment
                foodItemCondiments.put(productId, foodItem);
            }
        } catch (Exception e) {
        }
        return foodItemCondiments;
    }

    /**
     * list of condiments
     *
     * @param foodItemDigital the digital food item
     * @param foodItemMap     the hashmap to get products from
     */
    private Map<String, FoodItem> deserializeCondimentsFoodItem(FoodItemDigital foodItemDigital, Map<String, FoodItem> foodItemMap) {
        // Same rules as deserializeCondiments: the listing order is kept and unknown ids map to
        // null.
        Map<String, FoodItem> foodItemCondiments = new LinkedHashMap<>();
        // A null condiments list or a failing entry returns what was gathered up to that point.
        try {
            // for all condiments
            for (FoodItemDigital.FoodItemDigitalProductId condimentProducId : foodItemDigital.condiments) {
                // get food item
                FoodItem foodItem = foodItemMap.get(condimentProducId.productId);
                // put condiment
                foodItemCondiments.put(condimentProducId.productId, foodItem);
            }
        } catch (Exception e) {
        }
        return foodItemCondiments;
    }

    /**
     * deserialize a digital food category, including its discount banner
     *
     * @param foodCategoryDigital a food category to deserialize
     * @return a deserialized food category
     */
    private FoodCategory deserializeDigitalCategory(FoodCategoryDigital foodCategoryDigital) {
        // The result is also registered in categoryMap, so categoryMap must exist before this
        // runs.
        FoodCategory foodCategory = new FoodCategory();
        // set category identifier
        foodCategory.id = foodCategoryDigital.id;
        // set category name
        foodCategory.name = foodCategoryDigital.name;
        foodCategory.contentId = foodCategoryDigital.contentId;
        // use the discount banner
        if (foodCategoryDigital.content != null && foodCategoryDigital.content.bannerType != null) {
            // banner type
            DiscountBannerContent discountBannerContent = null;
            // Only these two banner types produce a banner. Any other value leaves
            // discountBannerContent null, and that null is still written to the category.
            switch (foodCategoryDigital.content.bannerType) {
                case "CompactBanner":
                    discountBannerContent = new DiscountBannerContent("CompactBanner");
                    break;
                case "ExtendedBanner":
                    discountBannerContent = new DiscountBannerContent("ExtendedBanner");
                    break;
            }
            if (discountBannerContent != null) {

                // if there are banner icons
                if (foodCategoryDigital.content.bannerIconUrl != null) {
                    // Banner icons come only from Cloudinary parsing; there is no digital-image
                    // fallback for them.
                    discountBannerContent.bannerIcon = CloudinaryImage.fromUrl(foodCategoryDigital.content.bannerIconUrl);
                }
                if (foodCategoryDigital.content.bannerDetailIconUrl != null) {
                    discountBannerContent.bannerDetailIcon = CloudinaryImage.fromUrl(foodCategoryDigital.content.bannerDetailIconUrl);
                }
                discountBannerContent.bannerText = foodCategoryDigital.content.bannerText;
                discountBannerContent.bannerDetailText = foodCategoryDigital.content.bannerDetailText;
                discountBannerContent.bannerDetailTitle = foodCategoryDigital.content.bannerDetailTitle;
                discountBannerContent.bannerDetailCloseButtonText = foodCategoryDigital.content.bannerDetailCloseButtonText;
            }
            foodCategory.discountBannerContent = discountBannerContent;
        }

        // set background color
        if (foodCategoryDigital.content != null) {
            // getColor falls back to black when the string cannot be parsed, so only a null or
            // empty color skips the background entirely.
            if (foodCategoryDigital.content.getColor() != null && !foodCategoryDigital.content.getColor().isEmpty()) {
                foodCategory.backgroundColor = getColor(foodCategoryDigital);
            }
            // set category tint
            if (foodCategoryDigital.content.getUiTint() != null && !foodCategoryDigital.content.getUiTint().isEmpty()) {
                foodCategory.uiTint = foodCategoryDigital.content.getUiTint();
            }
        }
        // set category images
        setCategoryImages(foodCategory, foodCategoryDigital);
        // set the category items
        setCategoryItems(foodCategory, foodCategoryDigital);
        // add category to category hashmap
        categoryMap.put(foodCategory.getId(), foodCategory);
        return foodCategory;
    }

    /**
     * deserialize a given digital image
     *
     * @param url the digital image String
     * @return the FoodImage
     */
    private FoodImage deserializeDigitalImage(String url) {
        // prepare image
        FoodImage foodImage = null;
        // A null or empty url returns null, so callers fall through to their next image source.
        // Example: "x/sonic-drive-in/a/b.png" gives baseUrl "x/sonic-drive-in/" (marker index 2
        // plus its 15 characters = 17), extension "png", and id "a/b" (length 24 minus 4 for
        // ".png" = 20). Only the text between the first and second dot of the file name is taken
        // as the extension.
        if (url != null && !url.isEmpty()) {
            // create object
            foodImage = new FoodImage();
            // find substring boundary
            int baseUrlEndIndex = url.indexOf("sonic-drive-in/") + 15;
            // trim base url
            foodImage.baseUrl = url.substring(0, baseUrlEndIndex);
            // image file
            final String file = url.split("/")[url.split("/").length - 1];
            // image id end index
            int idEndIndex = url.length();
            // contains extension
            if (file.contains(".")) {
                // extension
                foodImage.extension = file.split("\\.")[1];
                // subtract extension and dot
                idEndIndex = idEndIndex - (foodImage.extension.length() + 1);
            }
            // add identifier
            foodImage.id = url.substring(baseUrlEndIndex, idEndIndex);
        }
        return foodImage;
    }

    /**
     * deserialize digital food item
     *
     * @param foodItemDigital a digital food item
     * @return a deserialized foodItemDigital
     */
    private FoodItem deserializeDigitalItem(FoodItemDigital foodItemDigital) {
        // Builds the item and stores it in foodItemMap under its id. Calling it again for the same
        // digital item replaces the earlier entry and queues its condiments again.
        FoodItem foodItem = new FoodItem();
        // add description
        foodItem.description = foodItemDigital.description;
        // add disclaimer
        foodItem.disclaimer = foodItemDigital.disclaimer;
        // add id
        foodItem.id = foodItemDigital.id;
        //add product type
        foodItem.productType = foodItemDigital.productType;
        //add upsell id
        foodItem.defaultUpsellComboProductId = foodItemDigital.defaultUpsellComboProductId;
        //add sauce prompt flag
        if (foodItemDigital.content != null) {
            // displaySaucePrompt and onboardingStyle keep their defaults when the item has no
            // content.
            foodItem.displaySaucePrompt = foodItemDigital.content.displaySaucePrompt;
        }
        // add foodItem content identifier
        foodItem.contentId = foodItemDigital.contentId;
        //add onboarding style
        if (foodItemDigital.content != null) {
            // A missing onboarding style defaults to "food".
            foodItem.onboardingStyle = foodItemDigital.content.onboardingStyle == null ? "food" : foodItemDigital.content.onboardingStyle;
            // the price the menu shows and offers compare
            foodItem.averagePrice = foodItemDigital.content.averagePrice;
            // food item image
            String listImageUrl = foodItemDigital.content.getThumbnailImageUrl();
            if (listImageUrl != null) {
                // A Cloudinary url fills only the cloudinary field. listImage stays null and is
                // then filled by the fallbacks below.
                if (CloudinaryImage.isCloudinaryUrl(listImageUrl)) {
                    foodItem.cloudinaryListImage = CloudinaryImage.fromUrl(listImageUrl);
                } else {
                    foodItem.listImage = deserializeDigitalImage(listImageUrl);
                }
            }
            // food item detail image
            String detailImageUrl = foodItemDigital.content.getPdpImageUrl();
            if (detailImageUrl != null) {
                if (CloudinaryImage.isCloudinaryUrl(detailImageUrl)) {
                    foodItem.cloudinaryDetailImage = CloudinaryImage.fromUrl(detailImageUrl);
                } else {
                    foodItem.detailImage = deserializeDigitalImage(detailImageUrl);
                }
            }
        }
        // set default image
        if (foodItem.detailImage == null) {
            // The detail image is taken from the content detail url, then the item's own image,
            // then the list image further down.
            foodItem.detailImage = deserializeDigitalImage(foodItemDigital.image);
        }

        // item has no list image
        if (foodItem.listImage == null) {
            // add list image
            foodItem.listImage = deserializeDigitalImage(foodItemDigital.image);
            // default to detail image
            if (foodItem.listImage == null) {
                // The list image is taken from the content thumbnail, then the item's image, then
                // the detail image.
                foodItem.listImage = foodItem.detailImage;
            }
        }

        // default to list image
        if (foodItem.detailImage == null) {
            // Runs after the list fallback, so both images end up set whenever either source
            // exists.
            foodItem.detailImage = foodItem.listImage;
        }

        // set food item name
        foodItem.name = foodItemDigital.name;
        // set food item plu
        foodItem.plu = foodItemDigital.plu;
        // whether the store sells it now
        foodItem.availableAtStore = foodItemDigital.availableAtStore;
        // set food item calorie count
        foodItem.calories = foodItemDigital.calories;
        // set food item modifiers
        foodItem.modifierSections = mapModifiers(foodItemDigital);
        // set effective date
        if (foodItemDigital.getEffectiveDate() != null) {
            // Dates are copied only when present, so the FoodItem defaults stay in place
            // otherwise.
            foodItem.effectiveDate = foodItemDigital.getEffectiveDate();
        }
        // set expiration date
        if (foodItemDigital.getExpirationDate() != null) {
            foodItem.expirationDate = foodItemDigital.getExpirationDate();
        }

        // map sized and combo objects
        if ("SIZED".equals(foodItemDigital.productType)) {
            // get sizes
            Pair<FoodItemSize[], Map<String, FoodItemSize>> sizePair = mapFoodItemDigitalSizes(foodItemDigital);
            // Null when no size entry matches a known product; sizes and caloriesMap then stay
            // unset.
            if (sizePair != null) {
                foodItem.sizes = sizePair.first;
                foodItem.caloriesMap = sizePair.second;
            }
        } else if ("COMBO".equals(foodItemDigital.productType)) {
            // get combos
            foodItem.comboCategories = mapComboCategories(foodItemDigital);
        }

        // map calories range
        foodItem.caloriesRange = mapCaloriesRange(foodItemDigital);

        // add to hashmaps
        foodItemMap.put(foodItem.getId(), foodItem);

        // remember condiments if any
        if (foodItemDigital.condiments != null && foodItemDigital.condiments.size() > 0) {
            // remember
            itemsToAddCondiments.add(foodItemDigital);
            // further down appropriate food Item will be retrieved
            // from here and condiments developed
        }

        // return deserialized food item
        return foodItem;
    }

    /**
     * deserialize the digital menu
     *
     * @param context the json context
     * @param server  the responseJsonObject
     */
    private FoodMenu deserializeDigitalMenu(JsonDeserializationContext context, JsonObject server) {
        // initialize list
        itemsToAddCondiments = new ArrayList<>();
        // create food menu object
        FoodMenu foodMenu = new FoodMenu();
        // get menu object
        JsonObject menuElement = server
                .get("menu")
                .getAsJsonObject();

        //get version updatedAt param
        JsonElement updatedAt = menuElement.get("updatedAt");
        // The version is left unset unless updatedAt is present and passes this check.
        if (updatedAt != null && updatedAt.isJsonPrimitive())
            foodMenu.version = updatedAt.getAsString();

        // get categories as json array
        TypeToken<ArrayList<FoodCategoryDigital>> categoryListType = new TypeToken<ArrayList<FoodCategoryDigital>>() {
        };
        // get list of categories
        List<FoodCategoryDigital> categoryList = context.deserialize(
                server.get("categories"),
                categoryListType.getType()
        );
        // create category hashmap to match with parents
        Map<String, FoodCategoryDigital> digitalCategories = new HashMap<>();
        // map digital categories
        for (int categoryIndex = 0; categoryIndex < categoryList.size(); categoryIndex++) {
            // get digital category
            FoodCategoryDigital foodCategoryDigital = categoryList.get(categoryIndex);
            // add to hashmap
            digitalCategories.put(foodCategoryDigital.id, foodCategoryDigital);
        }

        // food items
        foodItemMap = new HashMap<>();
        // item size
        foodItemSizeMap = new HashMap<>();

        // json will contain products
        TypeToken<ArrayList<FoodItemDigital>> productListType = new TypeToken<ArrayList<FoodItemDigital>>() {
        };
        // get list of products
        List<FoodItemDigital> productList = context.deserialize(
                server.get("products"),
                productListType.getType()
        );

        // Every later step that resolves a product id reads foodItemDigitalMap, so it must be
        // filled before categories are deserialized.
        if (productList != null) {
            // get product map
            foodItemDigitalMap = new HashMap<>();
            // fill food item digital hash map
            for (int itemIndex = 0; itemIndex < productList.size(); itemIndex++) {
                // get digital item
                FoodItemDigital foodItemDigital = productList.get(itemIndex);
                // add to hashmap
                foodItemDigitalMap.put(foodItemDigital.id, foodItemDigital);
            }
        }

        // Modifiers and groups are loaded before any item is built, because mapModifiers resolves
        // ids through these maps.
        TypeToken<ArrayList<FoodModifier>> foodModifierListType = new TypeToken<ArrayList<FoodModifier>>() {
        };
        // get list of modifiers from the backend json
        List<FoodModifier> foodModifiers = context.deserialize(
                server.get("modifiers"),
                foodModifierListType.getType()
        );

        if (foodModifiers != null) {
            // modifier hashmap
            modifierMap = new HashMap<>();
            // fill modifier hash map
            for (int i = 0; i < foodModifiers.size(); i++) {
                // get food modifier item
                FoodModifier foodModifier = foodModifiers.get(i);
                // add to list of valid modifiers
                modifierMap.put(foodModifier.id, foodModifier);
            }
        }

        // These group instances act as templates; each item later works on a clone of them.
        TypeToken<ArrayList<FoodModifierGroup>> modifierListType = new TypeToken<ArrayList<FoodModifierGroup>>() {
        };
        // get list of modifier groups
        List<FoodModifierGroup> modifiers = context.deserialize(
                server.get("modifierGroups"),
                modifierListType.getType()
        );

        if (modifiers != null) {
            // create modifier group map
            modifierGroupMap = new HashMap<>();
            // fill modifier group hash map
            for (int i = 0; i < modifiers.size(); i++) {
                // get food modifier group
                FoodModifierGroup foodModifierGroup = modifiers.get(i);
                // add to list of valid modifier groups
                modifierGroupMap.put(foodModifierGroup.id, foodModifierGroup);
            }
        }
        // get root category identifier
        foodMenu.rootCategoryId = menuElement.get("rootCategoryId").getAsString();
        // create category hashmap
        categoryMap = new HashMap<>();

        // deserialize categories
        for (FoodCategoryDigital foodCategoryDigital : digitalCategories.values()) {
            // deserialize category
            deserializeDigitalCategory(foodCategoryDigital);
        }
        // set subcategories
        for (FoodCategoryDigital foodCategoryDigital : digitalCategories.values()) {
            // set subcategory
            setSubcategories(
                    foodCategoryDigital,
                    digitalCategories
            );
        }

        // map any unmapped items
        for (FoodItemDigital item : foodItemDigitalMap.values()) {
            // Categories build only the items they list. This loop builds the rest, so every
            // product ends up in foodItemMap, and items already built through a category are not
            // rebuilt.
            if (!foodItemMap.containsKey(item.id)) {
                deserializeDigitalItem(item);
            }
        }

        // attach categories to hashmap
        foodMenu.foodCategoryMap = categoryMap;
        // attach food items to hashmap
        foodMenu.foodItemMap = foodItemMap;
        // attach food item sizes to hashmap
        foodMenu.foodItemSizeMap = foodItemSizeMap;
        // attach food modifier groups to hashmap
        foodMenu.foodModifierGroupMap = modifierGroupMap;

        // add hashmap of modifiers by plu
        foodMenu.foodModifierMap = new HashMap<>();
        // Re-keys modifiers by plu. If two modifiers share a plu, only one survives, and HashMap
        // iteration order decides which.
        for (Map.Entry<String, FoodModifier> entry : modifierMap.entrySet()) {
            foodMenu.foodModifierMap.put(entry.getValue().getPlu(), entry.getValue());
        }

        // set parent categories recursively
        setParentCategoryId(
                foodMenu.rootCategoryId,
                new ArrayList<>()
        );

        // set condiments
        foodMenu.condiments = deserializeCondiments(server, foodItemMap);

        // set condiments of items
        deserealizeCondimentInItems();

        return foodMenu;
    }


    /**
     * Runs only after every item is in foodItemMap, since a condiment can name a product built
     * later. An item queued more than once is processed once per entry, with the same result.
     */
    private void deserealizeCondimentInItems() {
        // for each remembered item
        for (FoodItemDigital item : itemsToAddCondiments) {
            // get item
            FoodItem foodItem = foodItemMap.get(item.id);
            // get condiments
            foodItem.condiments = deserializeCondimentsFoodItem(item, foodItemMap);
        }
    }

    /**
     * digital modifiers
     *
     * @param foodItemDigital the food item containing the modifiers
     * @return the modifier sections of the item
     */
    private FoodModifierSection[] mapModifiers(FoodItemDigital foodItemDigital) {
        // create list of modifier
        if (foodItemDigital.modifierSections != null && foodItemDigital.modifierSections.length > 0) {
            // iterate through identities
            for (int i = 0; i < foodItemDigital.modifierSections.length; i++) {

                // get section
                FoodModifierSection section = foodItemDigital.modifierSections[i];

                // create food modification list
                List<FoodModifierGroup> foodModifierGroups = new ArrayList<>();
                // Identities whose group id is unknown are skipped, so the section's group list
                // may be shorter or empty.
                if (section.modifierGroupsIdentities != null) {
                    // iterate through identities
                    for (int j = 0; j < section.modifierGroupsIdentities.length; j++) {

                        // create FoodItemModifierGroup
                        FoodModifierGroup modifierGroup = null;
                        // get the modifier group identity
                        FoodModifierGroupIdentity modifierGroupIdentity = section.modifierGroupsIdentities[j];

                        // found food item modifier group
                        if (modifierGroupMap.containsKey(modifierGroupIdentity.id)) {

                            // The clone gives this item its own modifiers array and default. The
                            // FoodModifier objects placed in it are still shared.
                            try {
                                // new instance of modifier group in order to update the modifiers without affecting other groups
                                modifierGroup = modifierGroupMap.get(modifierGroupIdentity.id).clone();
                            } catch (CloneNotSupportedException e) {
                                Log.e(TAG, "Error cloning food modifier group: " + modifierGroup);
                            }

                            // With no modifier identities, the clone keeps the template's
                            // modifiers and default unchanged. Each matched modifier's sauce flag
                            // is set from this section, and because modifiers are shared, the last
                            // section processed decides it.
                            if (modifierGroup != null && modifierGroupIdentity.modifierIdentities != null) {
                                // create list for modifiers
                                List<FoodModifier> modifiers = new ArrayList<>();

                                // do the same for each modifierIdentity
                                for (int k = 0; k < modifierGroupIdentity.modifierIdentities.length; k++) {
                                    // get modifier identity
                                    FoodModifierIdentity modifierIdentity = modifierGroupIdentity.modifierIdentities[k];
                                    // found modifier - add modifier to the list
                                    if (modifierMap.containsKey(modifierIdentity.id)) {
                                        // get food modifier
                                        FoodModifier foodModifier = modifierMap.get(modifierIdentity.id);
                                        // set if it s a sauce
                                        foodModifier.setSauce(section.isSauce());
                                        // add item modifier
                                        modifiers.add(foodModifier);
                                    }
                                }
                                // add item modifier
                                modifierGroup.modifiers = modifiers.toArray(new FoodModifier[0]);
                                // set default modifier
                                modifierGroup.defaultModifier = getDefaultModifier(modifierGroup, section.isBuild());
                            }

                            // add item modifier group to food item modifier groups
                            foodModifierGroups.add(modifierGroup);
                        }
                    }
                }
                // add modifier group
                section.modifierGroupList = foodModifierGroups.toArray(new FoodModifierGroup[0]);

            }
        }
        // Returns the same array it was given, now with modifierGroupList filled; null or empty
        // input comes back as is.
        return foodItemDigital.modifierSections;
    }

    /**
     * given a modifier group return the default modifier
     *
     * @param modifierGroup the modifier group
     * @param isBuild       flag if the modifier group is a build
     * @return the selected modifier or null
     */
    private FoodModifier getDefaultModifier(FoodModifierGroup modifierGroup, boolean isBuild) {
        // modifiers
        FoodModifier onModifier = null;
        // When several modifiers are remove (or add), the last one in the array wins.
        FoodModifier offModifier = null;
        FoodModifier selectedModifier = null;

        // step through modifiers
        for (int i = 0; i < modifierGroup.getModifiers().length; i++) {
            // get modifier
            FoodModifier foodModifier = modifierGroup.getModifiers()[i];
            // is it on or off
            if (foodModifier.isRemove()) {
                offModifier = foodModifier;
            } else if (foodModifier.isAdd()) {
                onModifier = foodModifier;
            }
        }

        // off for builds or when there is no on modifier, otherwise on
        if ((isBuild && offModifier != null)
                || (onModifier == null && offModifier != null)) {
            selectedModifier = offModifier;
        } else if (onModifier != null) {
            selectedModifier = onModifier;
        }
        // Examples: a build with both kinds gives off; a non-build with both gives on; only off
        // gives off; neither gives null.
        return selectedModifier;
    }

    /**
     * @param foodItemDigital A FoodItemDigital containing the information to create the CaloriesRange object
     * @return CaloriesRange object containing max and min calories for a foodItem, or null
     */
    private CaloriesRange mapCaloriesRange(FoodItemDigital foodItemDigital) {
        //if there is no calorieRange child, then return null.
        if (foodItemDigital.caloriesRange == null) {
            // Returns null, not an empty range, when the product has none.
            return null;

        }
        CaloriesRange caloriesRange = new CaloriesRange();
        caloriesRange.min = foodItemDigital.caloriesRange.min;
        caloriesRange.max = foodItemDigital.caloriesRange.max;

        return caloriesRange;
    }

    /**
     * @param foodItemDigital the combo food item containing the combo categories
     * @return FoodComboCategory[] array of food combo categories
     */
    private FoodComboCategory[] mapComboCategories(FoodItemDigital foodItemDigital) {
        //is list for iteration
        List<FoodComboCategory> comboCategoryList = new ArrayList<>(foodItemDigital.comboCategories.length);

        // A field-by-field copy that keeps the original order.
        for (FoodComboCategoryDigital comboCategoryDigital : foodItemDigital.comboCategories) {
            FoodComboCategory comboCategory = new FoodComboCategory();

            comboCategory.categoryId = comboCategoryDigital.categoryId;
            comboCategory.quantity = comboCategoryDigital.quantity;
            comboCategory.type = comboCategoryDigital.type;
            comboCategory.step = comboCategoryDigital.step;
            comboCategory.entreeProductId = comboCategoryDigital.entreeProductId;
            comboCategory.defaultSize = comboCategoryDigital.defaultSize;
            comboCategory.sizingRestriction = comboCategoryDigital.sizingRestriction;

            comboCategoryList.add(comboCategory);
        }

        return comboCategoryList.toArray(new FoodComboCategory[0]);
    }

    /**
     * Returns null when no size resolves. Otherwise it returns the ordered size array plus a map
     * keyed by size label. Sizes whose productId is unknown are skipped, and two sizes with the
     * same label leave only the later one in the map.
     */
    private Pair<FoodItemSize[], Map<String, FoodItemSize>> mapFoodItemDigitalSizes(FoodItemDigital foodItemDigital) {
        List<FoodItemSize> foodItemSizeList = null;
        Map<String, FoodItemSize> caloriesMap = null;

        if (foodItemDigital.sizes != null && foodItemDigital.sizes.length > 0) {
            for (int i = 0; i < foodItemDigital.sizes.length; i++) {
                FoodItemDigitalSize foodItemDigitalSize = foodItemDigital.sizes[i];
                if (foodItemDigitalMap.containsKey(foodItemDigitalSize.productId)) {
                    // sized item
                    FoodItemDigital sizedFoodItem = foodItemDigitalMap.get(foodItemDigitalSize.productId);
                    // set values
                    FoodItemSize foodItemSize = new FoodItemSize();
                    foodItemSize.id = sizedFoodItem.id;
                    foodItemSize.plu = sizedFoodItem.plu;
                    foodItemSize.defaultSize = foodItemDigitalSize.defaultSize;
                    // item name
                    foodItemSize.name = sizedFoodItem.name;
                    // setValues
                    if (sizedFoodItem.content != null) {
                        foodItemSize.value = sizedFoodItem.content.sizeValue;
                        foodItemSize.unitLabel = sizedFoodItem.content.unitLabel;
                        foodItemSize.displayStyle = sizedFoodItem.content.selectorDisplayStyle;
                        foodItemSize.averagePrice = sizedFoodItem.content.averagePrice;
                    }
                    // set size count
                    foodItemSize.calories = sizedFoodItem.calories;
                    // set size label
                    foodItemSize.size = sizedFoodItem.size;
                    // add to size list
                    if (foodItemSizeList == null) {
                        // Both collections are created together on the first match, so caloriesMap
                        // is never null when the list is not.
                        foodItemSizeList = new ArrayList<>();
                        caloriesMap = new HashMap<>();
                    }

                    foodItemSizeList.add(foodItemSize);
                    // foodItemSizeMap spans the whole menu and is keyed by the sized product id,
                    // so a size shared by several items is stored once.
                    foodItemSizeMap.put(foodItemSize.getId(), foodItemSize);
                    caloriesMap.put(foodItemSize.getSize(), foodItemSize);
                }
            }
        }
        if (foodItemSizeList == null) {
            //only return array if there is an array.
            return null;
        }
        return new Pair<>(foodItemSizeList.toArray(new FoodItemSize[0]), caloriesMap);
    }

    /**
     * @param foodCategory a food category to set items for
     * @param food         a food category digital containing identifiers for items
     */
    private void setCategoryItems(FoodCategory foodCategory, FoodCategoryDigital food) {
        // use item ids
        if (food.itemIdentities != null) {
            // Identities without a matching product are dropped, so items can be shorter than
            // itemIdentities. Each listed product is built here, so a product in several
            // categories is built once per category.
            List<String> foodItemList = new ArrayList<>();
            for (int j = 0; j < food.itemIdentities.length; j++) {
                FoodItemDigitalIdentity foodItemDigitalIdentity = food.itemIdentities[j];
                // hashmap contains item identifier
                if (foodItemDigitalMap.containsKey(foodItemDigitalIdentity.getId())) {
                    foodItemList.add(deserializeDigitalItem(foodItemDigitalMap.get(foodItemDigitalIdentity.getId())).getId());
                }

            }
            // transfer to array
            foodCategory.items = foodItemList.toArray(new String[0]);
        }
    }

    /**
     * set the thumbnail and header images of a category, from cloudinary or digital image urls
     *
     * @param foodCategory        a food category to update
     * @param foodCategoryDigital a digital food category
     */
    private void setCategoryImages(FoodCategory foodCategory, FoodCategoryDigital foodCategoryDigital) {
        // set thumbnail and header
        if (foodCategoryDigital.content != null) {
            // Same precedence as item images: a Cloudinary url, else a digital url. Cloudinary
            // fills only its own field, so the digital fallbacks below still run.
            String thumbnailImageUrl = foodCategoryDigital.content.getThumbnailImageUrl();
            if (thumbnailImageUrl != null) {
                // cloudinary based
                if (CloudinaryImage.isCloudinaryUrl(thumbnailImageUrl)) {
                    // add image
                    foodCategory.cloudinaryThumbnailImage = CloudinaryImage.fromUrl(thumbnailImageUrl);
                } else {
                    foodCategory.thumbnailImage = deserializeDigitalImage(foodCategoryDigital.content.getThumbnailImageUrl());
                }
            }

            String headerImageUrl = foodCategoryDigital.content.getHeaderImageUrl();
            if (headerImageUrl != null) {
                // cloudinary based
                if (CloudinaryImage.isCloudinaryUrl(headerImageUrl)) {
                    // add image
                    foodCategory.cloudinaryHeaderImage = CloudinaryImage.fromUrl(headerImageUrl);
                } else {
                    foodCategory.headerImage = deserializeDigitalImage(foodCategoryDigital.content.getHeaderImageUrl());
                }
            }
        }

        // use default image
        if (foodCategory.headerImage == null) {
            // The header falls back to the category image, then to the thumbnail. The thumbnail
            // falls back to its url, then the digital thumbnail, then the header.
            foodCategory.headerImage = deserializeDigitalImage(foodCategoryDigital.image);
        }

        if (foodCategory.thumbnailImage == null) {
            // fall back to the digital thumbnail
            foodCategory.thumbnailImage = deserializeDigitalImage(foodCategoryDigital.thumbnail);
            // default
            if (foodCategory.thumbnailImage == null) {
                foodCategory.thumbnailImage = foodCategory.headerImage;
            }

        }

        // default to thumbnail image
        if (foodCategory.headerImage == null) {
            // Runs last, so a thumbnail found by fallback can also fill the header.
            foodCategory.headerImage = foodCategory.thumbnailImage;
        }
    }

    /**
     * recursively set the parent of each category below the given one,
     * and the category of each of their items
     *
     * @param rootCategoryId food category id coming from the menu
     * @param parsed         the categories history
     */
    private void setParentCategoryId(String rootCategoryId, List<String> parsed) {
        // parsed stops a category from being visited twice when it appears under several parents
        // or in a loop. The first path that reaches it sets parentCategoryId, and the root itself
        // gets none.
        for (String foodCategoryId : categoryMap.get(rootCategoryId).allCategories) {
            if (!parsed.contains(foodCategoryId)) {
                // get the category
                FoodCategory foodCategory = categoryMap.get(foodCategoryId);
                // set parent category id
                foodCategory.parentCategoryId = rootCategoryId;
                // add to parsed
                parsed.add(foodCategoryId);
                // set the category of the items
                if (foodCategory.items != null) {
                    for (String foodItemId : foodCategory.items) {
                        // An item listed in several categories ends up with the category visited
                        // last.
                        foodItemMap.get(foodItemId).categoryId = foodCategoryId;
                    }
                }

                // has any sub-categories
                if (foodCategory.allCategories.length > 0) {
                    // recursive call for sub-categories
                    setParentCategoryId(foodCategoryId, parsed);
                }
            }

        }
    }

    /**
     * @param foodCategoryDigital Digital category object
     * @param digitalCategories   category list to reference
     */
    private void setSubcategories(FoodCategoryDigital foodCategoryDigital, Map<String, FoodCategoryDigital> digitalCategories) {
        // Needs every category already in categoryMap, which is why this runs only after all
        // categories are built. It recurses into children, so a shared child is processed again
        // for each parent.
        if (foodCategoryDigital.categoryIdentities != null) {
            // create lists for categories
            List<String> categoryList = new ArrayList<>();
            // Children with display type "group" go to subcategories, all others to categories.
            // allCategories holds both, in the original order.
            List<String> subcategoryList = new ArrayList<>();
            // create array for all categories
            String[] allCategories = new String[foodCategoryDigital.categoryIdentities.length];
            // iterate identities
            for (int j = 0; j < foodCategoryDigital.categoryIdentities.length; j++) {
                // extract child food category resolve food category
                FoodCategoryDigital resolvedChildCategory = digitalCategories.get(foodCategoryDigital.categoryIdentities[j].getId());
                // food category
                FoodCategory foodSubcategory = categoryMap.get(resolvedChildCategory.id);
                // find in element
                if (resolvedChildCategory.content != null && "group".equalsIgnoreCase(resolvedChildCategory.content.getDisplayType())) {
                    // put in subcategories list
                    subcategoryList.add(foodSubcategory.getId());
                } else {
                    // put in categories list
                    categoryList.add(foodSubcategory.getId());
                }
                // all categories array
                allCategories[j] = foodSubcategory.getId();
                // recurse into child category
                setSubcategories(resolvedChildCategory, digitalCategories);
            }
            // finish up
            FoodCategory foodCategory = categoryMap.get(foodCategoryDigital.id);
            // all subscategories
            foodCategory.allCategories = allCategories;
            // categories in list
            foodCategory.categories = categoryList.toArray(new String[0]);
            // subcategories in list
            foodCategory.subcategories = subcategoryList.toArray(new String[0]);
        }
    }

    /**
     * Any string that Color.parseColor rejects gives black instead of an exception.
     */
    public int getColor(FoodCategoryDigital foodCategoryDigital) {
        try {
            return Color.parseColor(foodCategoryDigital.content.getColor());
        } catch (Exception exception) {
            // set default color
            return Color.BLACK;
        }
    }

    /**
     * Entry point from Gson. All maps are instance fields rebuilt on each call, so one instance
     * must not parse two menus at the same time.
     */
    @Override
    public FoodMenu deserialize(
            JsonElement json, Type typeofT, JsonDeserializationContext context
    ) throws JsonParseException {
        // get response json object
        return deserializeDigitalMenu(context, json.getAsJsonObject());
    }
}
