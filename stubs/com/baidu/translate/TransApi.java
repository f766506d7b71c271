// Stands in for Baidu's general text translation API (fanyi-api.baidu.com/api/trans/vip/translate, called
// through its demo client TransApi): there is no translation service here. getTransResult answers in that
// API's JSON form, {"from","to","trans_result":[{"src","dst"}]}, one entry per line of the query. It translates
// word by word from a small word list, the translate nouns of the backend replacement's seed data (/backend/
// seed.json on the class path: "it" Italian → Chinese, "zh" Chinese → Italian); a word it does not know stays
// as it is. A direction it has no list for answers error 58001 (unsupported language direction), as the API does.
package com.baidu.translate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransApi {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    public TransApi(String appId, String securityKey) {
    }

    public String getTransResult(String query, String from, String to) {
        Map<String, String> words = wordList(from, to);
        JsonObject answer = new JsonObject();
        if (words == null) {
            answer.addProperty("error_code", "58001");
            answer.addProperty("error_msg", "INVALID_TO_PARAM");
            return answer.toString();
        }
        JsonArray result = new JsonArray();
        for (String line : query.split("\n")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("src", line);
            entry.addProperty("dst", "zh".equals(from) ? byLongestMatch(line, words) : byWord(line, words));
            result.add(entry);
        }
        answer.addProperty("from", from);
        answer.addProperty("to", to);
        answer.add("trans_result", result);
        return answer.toString();
    }

    private static String byWord(String line, Map<String, String> words) {
        Matcher m = WORD.matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String known = words.get(m.group().toLowerCase(Locale.ROOT));
            m.appendReplacement(out, Matcher.quoteReplacement(known != null ? known : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Chinese has no spaces between words: the longest known word at each place is taken. */
    private static String byLongestMatch(String line, Map<String, String> words) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < line.length()) {
            String found = null;
            for (String w : words.keySet()) {
                if (line.startsWith(w, i) && (found == null || w.length() > found.length())) found = w;
            }
            if (found == null) {
                out.append(line.charAt(i++));
            } else {
                out.append(words.get(found));
                i += found.length();
            }
        }
        return out.toString();
    }

    private static Map<String, String> wordList(String from, String to) {
        if (!("it".equals(from) && "zh".equals(to) || "zh".equals(from) && "it".equals(to))) return null;
        Map<String, String> words = new HashMap<>();
        try (InputStream in = TransApi.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) return words;
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonObject("nouns").getAsJsonArray(from)) {
                JsonObject noun = e.getAsJsonObject();
                words.put(noun.get("word").getAsString().toLowerCase(Locale.ROOT), noun.get("translation").getAsString());
            }
        } catch (Exception e) {
            // no word list: every word stays as it is
        }
        return words;
    }
}
