/*
 * Returns the values extractor for a given diary parameter type.
 */
package com.bralavo.clientandroid.ui;

import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;

public interface ValuesExtractorProvider {
    ValuesExtractor provideValuesExtractor(ParameterType type);
}
