/*
 * Turns JSON response text into raw Hashtable and ArrayList results of string values. Each public
 * method picks a type name and a shape. parseJson reads the root object, parseFirst reads only the
 * first element of "item", and parseList reads every element, except for ParseContentsDrm, where
 * it reads the download_file objects of the first item. parseObject then maps JSON names to table
 * keys through the CatalogTables column pairs, leaving out fields that are missing. Failures are
 * printed and swallowed, so callers get null or a short list instead of an exception.
 */
package jp.torlezo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONパーサークラス
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class JsonParser
{
  private static String tag = JsonParser.class.getName();

  /**
   * 返却値をHashtableで解析
   */
  public static Hashtable parseAppVersion(String json)
  {
    // Reads the whole root object with the ParseAppVersion column table; returns null when the
    // text is not a JSON object.
    return parseJson("ParseAppVersion", json);
  }

  // Returns null if the text does not parse as a JSON object; otherwise it returns whatever
  // parseObject gives, which can itself be null.
  private static Hashtable parseJson(String type, String json)
  {
    String msg = "parse(" + type + ")";
    DebugLog.log();
    Hashtable ht = null;
    try {
      // 【変換】 JSONをパースする。
      JSONObject jsonRoot = new JSONObject(json);
      // 【変換】 種別ごとに値を取り出す。
      ht = parseObject(type, jsonRoot);
    } catch (Exception e) {
      // 【エラー】 エラーログを出力して例外は握り潰す。
      e.printStackTrace();
    }
    return ht;
  }

  /**
   * JSONObjectをパースする。
   */
  private static Hashtable parseObject(String type, JSONObject jsonObj)
  {
    // A type that matches no branch yields an empty table; an error that escapes the per-field
    // catches makes the outer catch return null instead of a partly filled table.
    Hashtable ht = new Hashtable();
    try {
      // ParseTest copies every top-level name with its getString value, using the JSON names
      // themselves as keys.
      if ("ParseTest".equals(type)) {
        JSONArray names = jsonObj.names();
        for (int i = 0; i < names.length(); i++) {
          String name = (String) names.get(i);
          String value = jsonObj.getString(name);
          ht.put(name, value);
        }
      } else if ("ParseAppVersion".equals(type)) {
        // Each pair maps a JSON name (first) to a table key (second); a missing or unreadable
        // field is skipped by the inner catch so the remaining columns still load.
        for (StringPair2 c : CatalogTables.fileColumns) {
          try {
            String value = jsonObj.getString(c.first);
            ht.put(c.second, value);
          } catch (Exception e) {
            // 【エラー】 エラーログを出力して例外は握り潰す。
            String msg = "name[" + c.first + "] no value";
            DebugLog.log();
            // ▼値未設定のカラムは登録対象としない。
          }
        }
      } else if ("ParseUserInfo".equals(type)) {
        for (StringPair2 c : CatalogTables.userColumns) {
          try {
            String value = jsonObj.getString(c.first);
            ht.put(c.second, value);
          } catch (Exception e) {
            // 【エラー】 エラーログを出力して例外は握り潰す。
            String msg = "name[" + c.first + "] no value";
            DebugLog.log();
            // ▼値未設定のカラムは登録対象としない。
          }
        }
      } else if ("ParseUserPurchase".equals(type)) {
        // Defaults are put in before the columns, so any column mapped to website_id or
        // purchase_id replaces them.
        ht.put("website_id", String.valueOf(1));
        ht.put("purchase_id", String.valueOf(-1));
        for (StringPair2 c : CatalogTables.purchaseColumns) {
          try {
            String value = jsonObj.getString(c.first);
            ht.put(c.second, value);
          } catch (Exception e) {
            // 【エラー】 エラーログを出力して例外は握り潰す。
            String msg = "name[" + c.first + "] no value";
            DebugLog.log();
            // ▼値未設定のカラムは登録対象としない。
          }
        }
      } else if ("ParseContentsInfo".equals(type)) {
        for (StringPair2 c : CatalogTables.itemColumns) {
          // optJSONArray gives null when the field is absent or is not an array, so arrays are
          // joined here and other values are read as strings below.
          JSONArray child_ary = jsonObj.optJSONArray(c.first);
          String value = "";
          if (child_ary != null) {
            for (int m = 0; m < child_ary.length(); m++) {
              // Elements are joined with "、" and the trailing one is cut, e.g. ["a","b"] becomes
              // "a、b".
              value += child_ary.getString(m) + "、";
            }
            if (value.endsWith("、")) {
              value = value.substring(0, value.length() - 1);
            }
          } else {
            try {
              value = jsonObj.getString(c.first);
            } catch (Exception e) {
              // 【エラー】 エラーログを出力して例外は握り潰す。
              String msg = "name[" + c.first + "] no value";
              DebugLog.log();
              // ▼値未設定のカラムは登録対象としない。
              value = "";
            }
          }
          // An empty result, from a missing field, an empty array or an empty string, leaves the
          // key out entirely.
          if (!"".equals(value)) {
            ht.put(c.second, value);
          }
        }
        // The brand value is moved under the key named by the first makerTypes entry whose key
        // equals sub_category_id and whose value is not "brand"; e.g. an entry with key "3" and
        // value "label" turns brand=X into label=X when sub_category_id is "3". With no such
        // entry, brand stays.
        if (ht.containsKey("sub_category_id")
            && ht.containsKey("brand")) {
          String sub_category_id = (String) ht.get("sub_category_id");
          String brand_value = (String) ht.get("brand");
          for (StringPair category : CatalogTables.makerTypes) {
            if (!"brand".equals(category.value)
                && category.key.equals(sub_category_id)) {
              ht.remove("brand");
              ht.put(category.value, brand_value);
              break;
            }
          }
        }
      } else if ("ParseContentsDrm".equals(type)) {
        for (StringPair2 c : CatalogTables.downloadFileColumns) {
          try {
            String value = jsonObj.getString(c.first);
            ht.put(c.second, value);
          } catch (Exception e) {
            // 【エラー】 エラーログを出力して例外は握り潰す。
            String msg = "name[" + c.first + "] no value";
            DebugLog.log();
            // ▼値未設定のカラムは登録対象としない。
          }
        }
      }
    } catch (Exception e) {
      // 【エラー】 エラーログを出力して例外は握り潰す。
      e.printStackTrace();
      ht = null;
    }
    return ht;
  }

  /**
   * 返却値をArrayListで解析
   */
  public static ArrayList parseUserInfo(String json)
  {
    return parseList("ParseUserInfo", json);
  }

  // Never returns null; on a parse error it returns the entries gathered before the failure, and
  // an entry may itself be null when parseObject failed for it.
  private static ArrayList parseList(String type, String json)
  {
    String msg = "parseList(" + type + ")";
    DebugLog.log();
    ArrayList aList = new ArrayList();
    try {
      // 【変換】 JSONをパースする。
      JSONObject root = new JSONObject(json);
      // 【判定】 種別を判定する。
      if ("ParseContentsDrm".equals(type)) {
        // 【リストデータ】 先頭要素のダウンロードファイルを処理する。
        int totalResults = root.getInt("total_results");
        // Only the download_file array of the first item is read, and each of its objects becomes
        // one entry; total_results 0 or an empty item array gives an empty list.
        JSONArray jsonAry = root.getJSONArray("item");
        if (totalResults > 0) {
          if (jsonAry.length() > 0) {
            JSONObject jsonObj = jsonAry.getJSONObject(0);
            jsonAry = jsonObj.getJSONArray("download_file");
            for (int i = 0; i < jsonAry.length(); i++) {
              jsonObj = jsonAry.getJSONObject(i);
              Hashtable ht = parseObject(type, jsonObj);
              aList.add(ht);
            }
          }
        }
      } else {
        // 【リストデータ】 件数分処理する。
        int totalResults = root.getInt("total_results");
        JSONArray jsonAry = root.getJSONArray("item");
        // Stops at the smaller of total_results and the array length, e.g. total_results 5 with 3
        // items gives 3 entries.
        for (int i = 0; i < totalResults && i < jsonAry.length(); i++) {
          JSONObject jsonObj = jsonAry.getJSONObject(i);
          Hashtable ht = parseObject(type, jsonObj);
          aList.add(ht);
        }
      }
    } catch (Exception e) {
      // 【エラー】 エラーログを出力して例外は握り潰す。
      e.printStackTrace();
      // ▼リストは空のまま返却する。
    }
    return aList;
  }

  /**
   * 返却値をArrayListで解析
   */
  public static ArrayList parseUserPurchase(String json)
  {
    return parseList("ParseUserPurchase", json);
  }

  /**
   * 返却値をHashtableで解析
   */
  private static Hashtable parseFirst(String type, String json)
  {
    // Returns null when total_results is 0 or less, the item array is empty, or parsing fails;
    // otherwise only the first item is read.
    String msg = "parseFirst(" + type + ")";
    DebugLog.log();
    Hashtable ht = null;
    try {
      // 【変換】 JSONをパースする。
      JSONObject root = new JSONObject(json);
      // 【判定】 件数を確認する。
      int totalResults = root.getInt("total_results");
      JSONArray jsonAry = root.getJSONArray("item");
      if (totalResults > 0) {
        if (jsonAry.length() > 0) {
          JSONObject jsonObj = jsonAry.getJSONObject(0);
          ht = parseObject(type, jsonObj);
        }
      }
    } catch (Exception e) {
      // 【エラー】 エラーログを出力して例外は握り潰す。
      e.printStackTrace();
    }
    return ht;
  }

  /**
   * 返却値をHashtableで解析
   */
  public static Hashtable parseContentsInfo(String json)
  {
    return parseFirst("ParseContentsInfo", json);
  }

  /**
   * 返却値をArrayListで解析
   */
  public static ArrayList parseContentsDrm(String json)
  {
    // Yields one table per download_file object of the first item.
    return parseList("ParseContentsDrm", json);
  }

}
