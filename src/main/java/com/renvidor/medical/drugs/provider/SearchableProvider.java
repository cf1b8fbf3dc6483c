/*
 * Records past search queries so they can be offered back later as search suggestions.
 */
package com.renvidor.medical.drugs.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchableProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "com.renvidor.drugdictionary.provider.SearchableProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchableProvider() {
        // Ties the stored query history to this authority and query-only mode.
        setupSuggestions(AUTHORITY, MODE);
    }
}
