package com.syrafen.privaria.split;

/**
 * The feature-flag (Split) client the screens hold. Only its type is used by the gift card
 * screens.
 */
public class SplitTreatmentManager {
}
