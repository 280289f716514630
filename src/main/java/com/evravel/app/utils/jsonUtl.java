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

        // Deletes each line break with the white space around it. A JSON string holds no raw line
        // break, so the values stay as sent. For example, {\n  "a": 1\n} becomes {"a": 1}. Null
        // input throws.
        return json.replaceAll("\\s*[\\n\\r]\\s*", "");
    }
}
