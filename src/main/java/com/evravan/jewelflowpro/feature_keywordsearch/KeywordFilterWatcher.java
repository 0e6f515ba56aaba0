/*
 * Filters the search screen's keywords on every text change and switches between the results list
 * and a message. Each keyword is checked with a case-insensitive substring test over allKeywords.
 * The matches are written into matchedKeywords, which a new KeywordAdapter then displays.
 */
package com.evravan.jewelflowpro.feature_keywordsearch;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import search.KeywordClickListener;

import keywordlist.KeywordAdapter;

public final class KeywordFilterWatcher implements TextWatcher {
    public final SearchInKeywords screen;

    public KeywordFilterWatcher(SearchInKeywords screen) {
        this.screen = screen;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input clears the matches and notifies the current adapter, which still holds
        // matchedKeywords. It then hides the list and the clear button and restores the prompt.
        if (s.length() == 0) {
            this.screen.matchedKeywords.clear();
            if (this.screen.resultsList.getAdapter() != null)
                this.screen.resultsList.getAdapter().notifyDataSetChanged();
            this.screen.clearButton.setVisibility(View.INVISIBLE);
            this.screen.resultsList.setVisibility(View.GONE);
            this.screen.emptyText.setText("search by keyword");
            this.screen.emptyText.setVisibility(View.VISIBLE);
            return;
        }

        // Matches keep allKeywords' order and any duplicates. Typing "RING" matches both "Gold
        // ring" and "Rings".
        this.screen.matchedKeywords.clear();
        for (String keyword : this.screen.allKeywords) {
            if (keyword.toLowerCase().contains(s.toString().toLowerCase())) {
                this.screen.matchedKeywords.add(keyword);
            }
        }

        // The clear button shows for any non-empty text, even when nothing matches.
        this.screen.clearButton.setVisibility(View.VISIBLE);

        if (this.screen.matchedKeywords.size() > 0) {
            this.screen.resultsList.setVisibility(View.VISIBLE);
            this.screen.emptyText.setVisibility(View.GONE);

            // A new adapter is attached on each change. It is given matchedKeywords itself, not a
            // copy, so a later clear of that list also empties what it shows.
            KeywordAdapter keywordAdapter = new KeywordAdapter();
            keywordAdapter.items = this.screen.matchedKeywords;
            keywordAdapter.listener = new KeywordClickListener() {};
            this.screen.resultsList.setAdapter(keywordAdapter);
        } else {
            // With text but no match, "No data found" replaces the prompt.
            this.screen.resultsList.setVisibility(View.GONE);
            this.screen.emptyText.setText("No data found");
            this.screen.emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
