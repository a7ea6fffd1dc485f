/*
 * Joins strings with a StringBuilder, either back to back or with a separator between list items.
 */
package id.quadador.cariparkir.consumer.utils;

import java.util.List;

public class StringHelper {

    public static String getStringBuilderToString(String ... values){
        StringBuilder sb = new StringBuilder();

        for(String value : values){
            sb.append(value);
        }

        return sb.toString();
    }

    /**
     * The separator goes after every item but the last: ["a","b","c"] with ", " gives "a, b, c";
     * an empty list gives "".
     */
    public static String getStringBuilderToStringFromList(List<String> values,String separator){
        StringBuilder sb = new StringBuilder();

        int size = values.size()-1;

        for(int i=0;i < values.size();i++){
            sb.append(values.get(i));

            if(i!=size){
                sb.append(separator);
            }
        }

        return sb.toString();
    }
}
