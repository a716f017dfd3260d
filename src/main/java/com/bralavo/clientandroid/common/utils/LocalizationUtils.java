/*
 * Builds insulin localization keys from a template: type "rapid" and property "name" give
 * "localization_insulin_rapid_name".
 */
package com.bralavo.clientandroid.common.utils;

public class LocalizationUtils {

    private static final String sLocalisationStringTemplate = "localization_%s_%s_%s";

    public static String getInsulinLocalizationKey(String insulinType, String insulinPropId) {
        return String.format(sLocalisationStringTemplate, "insulin", insulinType, insulinPropId);
    }

}
