/*
 * Names the two conditions, opening the dashboard and opening the select-item screen.
 */
package com.privaria.bff.mobile.client.model;

public enum ConditionType {
    CONDITION_OPEN_DASHBOARD,
    CONDITION_OPEN_SELECT_ITEM_SCREEN
}
