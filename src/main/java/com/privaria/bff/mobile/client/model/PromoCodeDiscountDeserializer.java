package com.privaria.bff.mobile.client.model;

import c.f.d.A;
import c.f.d.t;
import c.f.d.u;
import c.f.d.v;
import c.f.d.w;
import c.f.d.z;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Deserializer for a promo code discount element
 */
public class PromoCodeDiscountDeserializer implements v<PromoCodeDiscount> {

    @Override
    public PromoCodeDiscount deserialize(w json, Type typeOfT, u context) throws A {

        PromoCodeDiscount discount = new PromoCodeDiscount();
        z jsonObject = json.j();
        discount.id = parseString(jsonObject, "id");
        // The JSON key is "adjustmentStandardPlu", not the field name.
        discount.adjustmentPlu = parseString(jsonObject, "adjustmentStandardPlu");

        t itemsArray = jsonObject.b("items");
        // Always a list, even when the array is empty, so parceling can call items.size().
        discount.items = new ArrayList<>();

        for (w itemElement : itemsArray) {
            z item = itemElement.j();
            // Each item contributes only its "standardPlu" value; other item fields are dropped.
            discount.items.add(item.a("standardPlu").m());

        }
        return discount;
    }

    private String parseString(z jsonObject, String key) {

        if(jsonObject != null && jsonObject.a(key) != null && !jsonObject.a(key).p()) {
            return jsonObject.a(key).m();
        }
        return null;
    }

}
