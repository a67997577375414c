/*
 * Loads country entries from the asset country.json. The file is read in full as UTF-8 text and
 * parsed as an object whose keys each map to an array of strings. Each string "name code" becomes
 * a CountryInfo tagged with its key through setInit. The list is then sorted by that key. Any
 * exception while reading or parsing is printed, and the entries collected up to that point are
 * returned, unsorted if the failure came before sorting.
 */
package com.quavitor.chao.widget.country;

import android.app.Activity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * datautils获取数据源
 *
 */
@NBSInstrumented
public class DataUtils {

    /**
     * 加载assets文件中的json数据
     *
     */
    public List<CountryInfo> readFromAssets(Activity context) {
            List<CountryInfo> lst = new ArrayList<>();
            try {
                // read the json from assets
                JSONObject object = NBSJSONObjectInstrumentation.init(readTextFromSDcard(context.getAssets().open("country.json")));
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONArray jsonArray = object.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String info = (String)jsonArray.get(i);
                        // The string is split on single spaces, and only the first two parts are
                        // used. A name that contains a space therefore shifts part of the name
                        // into the code. An entry with no space throws, and the catch ends parsing
                        // for the rest of the file.
                        String[] array = info.split(" ");
                        String location = array[0];
                        String locationCode = array[1];
                        CountryInfo countryInfo = new CountryInfo(location, locationCode);
                        countryInfo.setInit(key);
                        lst.add(countryInfo);
                    }
                }
                // Collections.sort is stable, so entries that share a key keep their order from
                // the JSON array.
                Collections.sort(lst, new Comparator<CountryInfo>() {

                    @Override
                    public int compare(CountryInfo lhs, CountryInfo rhs) {

                        return lhs.getInit().compareTo(rhs.getInit());
                    }});
            } catch (Exception e) {
                e.printStackTrace();
            }

            return lst;
    }
    /**
     * 读取inputstream中的数据
     *
     */
    private String readTextFromSDcard(InputStream is) throws Exception {
        InputStreamReader reader = new InputStreamReader(is, "utf-8");
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder buffer = new StringBuilder("");
        String str;
        try {
            // readLine drops line terminators, so the lines are joined with no separator, which
            // JSON parsing tolerates.
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the asset stream, even
            // when reading fails.
            bufferedReader.close();
        }
        return buffer.toString();
    }

}
