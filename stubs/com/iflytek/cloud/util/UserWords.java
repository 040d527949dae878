/*
 * Stand-in for the iFlytek MSC SDK's UserWords (com.iflytek.cloud.util), which no registry serves.
 * It builds the "userword" lexicon that SpeechRecognizer.updateLexicon takes: {"userword":["w1","w2"]}.
 */
package com.iflytek.cloud.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UserWords {
    private final Set<String> words = new LinkedHashSet<>();

    public UserWords() {
    }

    /** Adds the words; repeats and empty words are left out. */
    public void putWords(ArrayList<String> newWords) {
        for (String word : newWords) {
            if (word != null && !word.trim().isEmpty()) {
                words.add(word.trim());
            }
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("userword", new JSONArray(words)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
