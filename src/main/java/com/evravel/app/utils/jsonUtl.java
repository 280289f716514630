package com.evravel.app.utils;

/**
 * some utilities methods which are useful to
 * parse response from server
 */
public class jsonUtl {

    /**
     * remove redundant characters from json response
     * @param json json expected to process
     * @return
     */
    public static String compact(String json){

        // Deletes every run of two or more whitespace characters, even inside string values, then
        // lone line breaks; single spaces stay. For example, {\n  "a": 1\n} becomes {"a": 1}. Null
        // input throws.
        return json.replaceAll("\\s{2,}", "")
                .replaceAll("[\\n\\r]+","");
    }
}
