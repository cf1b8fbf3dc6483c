package com.renvidor.medical.drugs.lib;

public class StringUtil {
    /**
     * Makes text safe inside a single-quoted SQLite literal: SQLite escapes a quote by doubling it,
     * so "Nolan's" becomes "Nolan''s".
     */
    public static String addSlashes(String text) {
        return text.replace("'", "''");
    }
}
