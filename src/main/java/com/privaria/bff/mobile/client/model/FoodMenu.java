/*
 * Holds a menu as id-keyed maps of categories, items, sizes, modifier groups and modifiers, plus a
 * separate condiment map and the id of the root category. The static helpers search these maps.
 * One finds an item by PLU, and the others climb parent links from a category or an item up to the
 * category that sits directly under the root. The instance getters return single entries or whole
 * maps exactly as they are stored.
 */
package com.privaria.bff.mobile.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FoodMenu {

    Map<String, FoodCategory> foodCategoryMap;
    Map<String, FoodItem> foodItemMap;
    Map<String, FoodItemSize> foodItemSizeMap;
    Map<String, FoodModifierGroup> foodModifierGroupMap;
    Map<String, FoodModifier> foodModifierMap;

    Map<String, FoodItem> condiments;

    String rootCategoryId;

    /**
     * Scans every item for an exact PLU match, using Objects.equals, so an item with a null PLU
     * never matches. A single match is returned as is. With several matches, the first one in map
     * iteration order that has a non-empty sizes array wins. A null plu, no match, or several
     * matches none of which has sizes all give null.
     */
    public static FoodItem getBaseItemByPlu(FoodMenu menu, String plu) {
        if (plu != null) {
            List<FoodItem> foodItems = new ArrayList<>();

            for (FoodItem item : menu.getFoodItemMap().values()) {
                if (Objects.equals(item.getPlu(), plu)) {
                    foodItems.add(item);
                }
            }

            if (foodItems.size() == 1) {
                return foodItems.get(0);
            } else if (foodItems.size() > 1) {
                for (FoodItem item : foodItems) {
                    if (item.getSizes() != null && item.getSizes().length > 0) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Recurses up parent links. It returns the category if it is the root itself or a direct child
     * of the root, and otherwise repeats with the parent id. Example: with root R, A under R and B
     * under A, asking for B recurses to A, whose parent is R, so A is returned. An id that is not
     * in the map, including a missing parent id, ends the walk with null.
     */
    public static FoodCategory getRootCategoryByChildCategoryId(FoodMenu menu, String categoryId) {
        FoodCategory category = menu.getFoodCategoryMap().get(categoryId);
        if (category == null) {
            return null;
        } else {
            if (Objects.equals(menu.getRootCategoryId(), category.getId()) || Objects.equals(menu.getRootCategoryId(), category.getParentCategoryId())) {
                return category;
            } else {
                return getRootCategoryByChildCategoryId(menu, category.getParentCategoryId());
            }
        }
    }

    /**
     * Returns null for an unknown item id; otherwise it climbs from the item's category id.
     */
    public static FoodCategory getRootCategoryByItemId(FoodMenu menu, String itemId) {
        FoodItem item = menu.getFoodItemMap().get(itemId);
        if (item != null) {
            return getRootCategoryByChildCategoryId(menu, item.getCategoryId());
        }
        return null;
    }

    /**
     * Returns null when the id is absent, because the containsKey check runs before get.
     */
    public FoodCategory getFoodCategory(String categoryId) {
        return foodCategoryMap.containsKey(categoryId) ? foodCategoryMap.get(categoryId): null;
    }

    public FoodItem getFoodItem(String itemId) {
        return foodItemMap.containsKey(itemId) ? foodItemMap.get(itemId): null;
    }

    public FoodItemSize getFoodItemSize(String sizeId) {
        return foodItemSizeMap.containsKey(sizeId) ? foodItemSizeMap.get(sizeId): null;
    }

    public Map<String, FoodItem> getAllCondiments() {
        return condiments;
    }

    public Map<String, FoodCategory> getFoodCategoryMap() {
        return foodCategoryMap;
    }

    public Map<String, FoodItem> getFoodItemMap() {
        return foodItemMap;
    }

    public Map<String, FoodItemSize> getFoodItemSizeMap() {
        return foodItemSizeMap;
    }

    public Map<String, FoodModifierGroup> getFoodModifierGroupMap() {
        return foodModifierGroupMap;
    }

    public Map<String, FoodModifier> getFoodModifierMap() {
        return foodModifierMap;
    }

    public String getRootCategoryId() {
        return rootCategoryId;
    }

    String version;

    public FoodCategory[] getValidRootCategories() {
        // Starts from the root category's entry and delegates to its getAllCategories, passing
        // this menu along.
        FoodCategory[] categories = foodCategoryMap.get(rootCategoryId).getAllCategories(this);

        return categories;
    }
}
