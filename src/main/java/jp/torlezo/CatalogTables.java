/*
 * Holds fixed lookup data as public static arrays with no methods, so every value is set once when
 * the class loads and nothing here changes it afterwards. The column tables pair a source field
 * name with a shorter local key, and those local keys come back as the match keys in the filter,
 * search, sort and maker tables. Filter, icon and layout tables are tied to each other only by row
 * position and by equal row counts. Nothing checks that paired tables stay in step, so a row
 * added, removed or moved in one table has to be matched by hand in every table that shares its
 * index.
 */
package jp.torlezo;

/**
 * Final and made only of static fields, so it is used through the class name. Its tables are plain
 * arrays of small value types and ints, and the links between them described below hold only as
 * long as edits keep them.
 */
public final class CatalogTables {
    /**
     * Each pair is a source field name followed by the local key. Version is the only source name
     * in the whole class that starts with a capital letter, so any case-sensitive comparison, such
     * as String.equals, has to keep that spelling exactly. downloadUrl is shortened to dl_url.
     */
    public static final StringPair2[] fileColumns = new StringPair2[]{
            new StringPair2("Version", "ver"),
            new StringPair2("downloadUrl", "dl_url"),
    };

    /**
     * The source id field becomes unique_id while userid becomes user_id, so the local key user_id
     * is filled from userid and not from id. email is shortened to mail, while name and nickname
     * keep the same string on both sides.
     */
    public static final StringPair2[] userColumns = new StringPair2[]{
            new StringPair2("id", "unique_id"),
            new StringPair2("userid", "user_id"),
            new StringPair2("name", "name"),
            new StringPair2("nickname", "nickname"),
            new StringPair2("email", "mail"),
    };

    /**
     * Eleven pairs. item_name maps to title here just as it does in itemColumns, so a purchase row
     * and an item row expose their title under the same key. update_date becomes update, the one
     * key in shortSearchFilters that appears in no other column table, and the three expire-date
     * source names each map to a key ending in limit.
     */
    public static final StringPair2[] purchaseColumns = new StringPair2[]{
            new StringPair2("website_id", "website_id"),
            new StringPair2("item_id", "content_id"),
            new StringPair2("item_name", "title"),
            new StringPair2("item_price_id", "price_id"),
            new StringPair2("item_price_name", "price_name"),
            new StringPair2("download_expire_date", "download_limit"),
            new StringPair2("auth_limit_expire_date", "auth_limit_limit"),
            new StringPair2("play_limit_expire_date", "play_limit_limit"),
            new StringPair2("download_file_count", "drm_count"),
            new StringPair2("update_date", "update"),
            new StringPair2("member_order_item_id", "purchase_id"),
    };
    /**
     * 35 pairs whose source names mix English field names and Japanese labels. The second values
     * are the keys used below: every entry of searchKeys and sortKeys, every key in
     * itemSearchFilters and releaseSearchFilters, and every maker key in makerTypes is a second
     * value here. site_id is the key siteFilters matches on. category_id and sub_category_id keep
     * their names for categoryFilters and subCategoryFilters, and category and sub_category,
     * filled from the two name fields, are the strings those filter tables carry as their fifth
     * value.
     */
    public static final StringPair2[] itemColumns = new StringPair2[]{
            new StringPair2("adult_flag", "site_id"),
            new StringPair2("category_id", "category_id"),
            new StringPair2("category_name", "category"),
            new StringPair2("sub_category_id", "sub_category_id"),
            new StringPair2("sub_category_name", "sub_category"),
            new StringPair2("item_name", "title"),
            new StringPair2("女優", "actress"),
            new StringPair2("俳優", "actor"),
            new StringPair2("アイドル", "idol"),
            new StringPair2("出演者", "performer"),
            new StringPair2("brand_name", "brand"),
            new StringPair2("原画家", "animator"),
            new StringPair2("シナリオ", "writer"),
            new StringPair2("原作", "original"),
            new StringPair2("監督", "director"),
            new StringPair2("キャラクターデザイン", "charactor_design"),
            new StringPair2("音楽担当", "music"),
            new StringPair2("声優", "voice"),
            new StringPair2("著者", "author"),
            new StringPair2("イラスト", "illustrator"),
            new StringPair2("モデル", "model"),
            new StringPair2("label_name", "label"),
            new StringPair2("publisher_name", "publisher"),
            new StringPair2("maker_name", "maker"),
            new StringPair2("circle_name", "circle"),
            new StringPair2("スタッフ情報", "stuff"),
            new StringPair2("genre", "genre"),
            new StringPair2("sales_start_date", "release"),
            new StringPair2("file_size", "size"),
            new StringPair2("ページ数", "page"),
            new StringPair2("再生時間", "time"),
            new StringPair2("data_type", "data_type"),
            new StringPair2("item_package_name", "package_name"),
            new StringPair2("item_class_name", "class_name"),
            new StringPair2("lead_comment", "comment"),
    };

    /**
     * These keys are separate from itemColumns: here file_size is the key filled from
     * real_file_size, while in itemColumns file_size is a source name mapped to size. The same
     * string can therefore be a source name in one table and a key in another. drm_id is keyed as
     * drm_name and download_file_name as download_text, so readers of this table go by the key,
     * not by the source name.
     */
    public static final StringPair2[] downloadFileColumns = new StringPair2[]{
            new StringPair2("download_file_id", "download_id"),
            new StringPair2("download_file_kind", "download_kind"),
            new StringPair2("download_file_name", "download_text"),
            new StringPair2("drm_id", "drm_name"),
            new StringPair2("file_name", "file_name"),
            new StringPair2("real_file_size", "file_size"),
    };

    /**
     * Each row holds a key, a match value, a group label, display text and a fifth string that is
     * null in every row of this table. Row 0 is the only one with a null match value and carries
     * the same display text as row 0 of categoryFilters and subCategoryFilters. Rows 1 to 3 match
     * site_id values 0, 1 and 2 in that order, the order tabIcons follows with tab_site_0 to
     * tab_site_2.
     */
    public static final StringTriple[] siteFilters = new StringTriple[]{
            new StringTriple("site_id", null, "サイト", "すべて", null),
            new StringTriple("site_id", "0", "サイト", "Gyutto.jp", null),
            new StringTriple("site_id", "1", "サイト", "Gyutto.com", null),
            new StringTriple("site_id", "2", "サイト", "Gyutto.me", null),
    };

    /**
     * Apart from row 0, every row has null display text and category as its fifth string, so the
     * text for a category row is not held in this table. Values are not in numeric order: 22 sits
     * at row 6, 21 at row 12, 48 to 52 at rows 13 to 17 and 23 at row 18, so row n does not match
     * category n and any lookup has to go by the stored value or by row index.
     */
    public static final StringTriple[] categoryFilters = new StringTriple[]{
            new StringTriple("category_id", null, "カテゴリー", "すべて", null),
            new StringTriple("category_id", "1", "カテゴリー", null, "category"),
            new StringTriple("category_id", "2", "カテゴリー", null, "category"),
            new StringTriple("category_id", "3", "カテゴリー", null, "category"),
            new StringTriple("category_id", "4", "カテゴリー", null, "category"),
            new StringTriple("category_id", "5", "カテゴリー", null, "category"),
            new StringTriple("category_id", "22", "カテゴリー", null, "category"),
            new StringTriple("category_id", "6", "カテゴリー", null, "category"),
            new StringTriple("category_id", "7", "カテゴリー", null, "category"),
            new StringTriple("category_id", "8", "カテゴリー", null, "category"),
            new StringTriple("category_id", "9", "カテゴリー", null, "category"),
            new StringTriple("category_id", "10", "カテゴリー", null, "category"),
            new StringTriple("category_id", "21", "カテゴリー", null, "category"),
            new StringTriple("category_id", "48", "カテゴリー", null, "category"),
            new StringTriple("category_id", "49", "カテゴリー", null, "category"),
            new StringTriple("category_id", "50", "カテゴリー", null, "category"),
            new StringTriple("category_id", "51", "カテゴリー", null, "category"),
            new StringTriple("category_id", "52", "カテゴリー", null, "category"),
            new StringTriple("category_id", "23", "カテゴリー", null, "category"),
    };

    /**
     * 41 rows, row 0 being the null-valued one. makerTypes lists the same 40 values in the same
     * order, so row n here lines up with makerTypes row n - 1; for example row 9, value 34, lines
     * up with makerTypes row 8, which maps 34 to publisher. The value 0 appears twice, at rows 7
     * and 19, and makerTypes gives those two rows brand and maker, so an id alone cannot reach
     * both and only the row index tells them apart.
     */
    public static final StringTriple[] subCategoryFilters = new StringTriple[]{
            new StringTriple("sub_category_id", null, "サブカテゴリー", "すべて", null),
            new StringTriple("sub_category_id", "1", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "2", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "3", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "4", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "5", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "6", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "0", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "8", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "34", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "9", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "22", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "42", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "11", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "25", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "23", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "33", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "26", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "30", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "0", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "13", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "15", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "14", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "29", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "16", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "17", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "21", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "61", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "19", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "41", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "72", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "73", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "74", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "75", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "81", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "76", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "77", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "78", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "79", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "80", "サブカテゴリー", null, "sub_category"),
            new StringTriple("sub_category_id", "43", "サブカテゴリー", null, "sub_category"),
    };

    /**
     * Row 0 is the only row with a null key. Rows 1 to 22 carry the 22 keys of searchKeys in the
     * same order, so row n has key searchKeys[n - 1]; for example row 6 is brand and searchKeys[5]
     * is brand. The third value is display text and need not equal the source name in itemColumns:
     * the animator label here is shorter than the animator source name there, and brand shows a
     * Japanese label against brand_name, so labels cannot be used to find columns.
     */
    public static final StringTriple[] itemSearchFilters = new StringTriple[]{
            new StringTriple(null, null, "すべて", null, null),
            new StringTriple("title", null, "タイトル", null, null),
            new StringTriple("actress", null, "女優", null, null),
            new StringTriple("actor", null, "俳優", null, null),
            new StringTriple("idol", null, "アイドル", null, null),
            new StringTriple("performer", null, "出演者", null, null),
            new StringTriple("brand", null, "ブランド", null, null),
            new StringTriple("animator", null, "原画", null, null),
            new StringTriple("writer", null, "シナリオ", null, null),
            new StringTriple("original", null, "原作", null, null),
            new StringTriple("director", null, "監督", null, null),
            new StringTriple("charactor_design", null, "キャラクターデザイン", null, null),
            new StringTriple("music", null, "音楽担当", null, null),
            new StringTriple("voice", null, "声優", null, null),
            new StringTriple("author", null, "著者", null, null),
            new StringTriple("illustrator", null, "イラスト", null, null),
            new StringTriple("model", null, "モデル", null, null),
            new StringTriple("label", null, "レーベル", null, null),
            new StringTriple("publisher", null, "出版社", null, null),
            new StringTriple("maker", null, "メーカー", null, null),
            new StringTriple("circle", null, "サークル", null, null),
            new StringTriple("stuff", null, "スタッフ情報", null, null),
            new StringTriple("genre", null, "ジャンル", null, null),
    };
    /**
     * Ten rows and, unlike itemSearchFilters, no null-key row. The keys span two column tables:
     * size is the itemColumns key filled from file_size, and update exists only in
     * purchaseColumns. The rows are in their own order, not a subsequence of itemSearchFilters,
     * since idol comes after model here but before it there.
     */
    public static final StringTriple[] shortSearchFilters = new StringTriple[]{
            new StringTriple("title", null, "タイトル", null, null),
            new StringTriple("actress", null, "女優", null, null),
            new StringTriple("brand", null, "ブランド", null, null),
            new StringTriple("voice", null, "声優", null, null),
            new StringTriple("model", null, "モデル", null, null),
            new StringTriple("idol", null, "アイドル", null, null),
            new StringTriple("author", null, "著者", null, null),
            new StringTriple("publisher", null, "出版社", null, null),
            new StringTriple("size", null, "サイズ", null, null),
            new StringTriple("update", null, "更新日時", null, null),
    };
    /**
     * 24 rows, all keys taken from itemColumns second values. Unlike itemSearchFilters it has no
     * null-key row and no title, stuff or genre rows, and it adds release, data_type, page, time
     * and comment. brand sits at row 2 here, between data_type and actress, rather than after
     * performer as it does in itemSearchFilters, so row positions in the two tables do not line
     * up.
     */
    public static final StringTriple[] releaseSearchFilters = new StringTriple[]{
            new StringTriple("release", null, "配信開始日", null, null),
            new StringTriple("data_type", null, "データ形式", null, null),
            new StringTriple("brand", null, "ブランド", null, null),
            new StringTriple("actress", null, "女優", null, null),
            new StringTriple("actor", null, "俳優", null, null),
            new StringTriple("idol", null, "アイドル", null, null),
            new StringTriple("performer", null, "出演者", null, null),
            new StringTriple("animator", null, "原画", null, null),
            new StringTriple("writer", null, "シナリオ", null, null),
            new StringTriple("original", null, "原作", null, null),
            new StringTriple("director", null, "監督", null, null),
            new StringTriple("charactor_design", null, "キャラクターデザイン", null, null),
            new StringTriple("music", null, "音楽担当", null, null),
            new StringTriple("voice", null, "声優", null, null),
            new StringTriple("author", null, "著者", null, null),
            new StringTriple("illustrator", null, "イラスト", null, null),
            new StringTriple("model", null, "モデル", null, null),
            new StringTriple("label", null, "レーベル", null, null),
            new StringTriple("publisher", null, "出版社", null, null),
            new StringTriple("maker", null, "メーカー", null, null),
            new StringTriple("circle", null, "サークル", null, null),
            new StringTriple("page", null, "ページ数", null, null),
            new StringTriple("time", null, "再生時間", null, null),
            new StringTriple("comment", null, "コメント", null, null),
    };

    // sub category id, key of the column that names its maker
    public static final StringPair[] makerTypes = new StringPair[]{
            new StringPair("1", "brand"),
            new StringPair("2", "brand"),
            new StringPair("3", "maker"),
            new StringPair("4", "maker"),
            new StringPair("5", "brand"),
            new StringPair("6", "brand"),
            new StringPair("0", "brand"),
            new StringPair("8", "publisher"),
            new StringPair("34", "publisher"),
            new StringPair("9", "publisher"),
            new StringPair("22", "brand"),
            new StringPair("42", "brand"),
            new StringPair("11", "brand"),
            new StringPair("25", "maker"),
            new StringPair("23", "maker"),
            new StringPair("33", "brand"),
            new StringPair("26", "brand"),
            new StringPair("30", "brand"),
            new StringPair("0", "maker"),
            new StringPair("13", "publisher"),
            new StringPair("15", "publisher"),
            new StringPair("14", "publisher"),
            new StringPair("29", "publisher"),
            new StringPair("16", "circle"),
            new StringPair("17", "circle"),
            new StringPair("21", "circle"),
            new StringPair("61", "circle"),
            new StringPair("19", "circle"),
            new StringPair("41", "brand"),
            new StringPair("72", "brand"),
            new StringPair("73", "publisher"),
            new StringPair("74", "publisher"),
            new StringPair("75", "brand"),
            new StringPair("81", "maker"),
            new StringPair("76", "publisher"),
            new StringPair("77", "publisher"),
            new StringPair("78", "publisher"),
            new StringPair("79", "brand"),
            new StringPair("80", "circle"),
            new StringPair("43", "brand"),
    };

    /**
     * Four rows of four ints each, every row {0, 2, 8, 9}, and unlike the other two layout tables
     * none of its rows is null. Across all three layout tables, every non-null row starts with 0
     * and ends with 8 and 9, so only the second value varies from row to row.
     */
    public static final int[][] categoryLayouts = new int[][]{
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
    };
    /**
     * 19 rows, the row count of categoryFilters, with null at row 0 where categoryFilters has its
     * null-valued row; reading an element of row 0 throws NullPointerException, so callers have to
     * test the row before indexing into it. The second value is 7 at rows 4, 10, 14 and 15 and 2
     * everywhere else. Read by the same index as categoryFilters, rows 14 and 15 fall on category
     * values 49 and 50.
     */
    public static final int[][] subCategoryLayouts = new int[][]{
            null,
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 7, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 7, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 7, 8, 9},
            {0, 7, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
    };
    /**
     * 41 rows, the row count of subCategoryFilters, again with null at row 0. The second value
     * runs from 1 to 6: 6 at rows 8, 9, 20, 21, 31, 32 and 35 to 37, 4 at rows 10 and 22, 1 at
     * rows 15 and 19, 3 at row 11, 5 at row 4 and 2 in every other row. Read by the same index as
     * subCategoryFilters, rows 7 and 19 both hold value 0 there, yet here they differ, 2 against
     * 1, which only the index can select.
     */
    public static final int[][] itemLayouts = new int[][]{
            null,
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 5, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 6, 8, 9},
            {0, 6, 8, 9},
            {0, 4, 8, 9},
            {0, 3, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 1, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 1, 8, 9},
            {0, 6, 8, 9},
            {0, 6, 8, 9},
            {0, 4, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 6, 8, 9},
            {0, 6, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 6, 8, 9},
            {0, 6, 8, 9},
            {0, 6, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
            {0, 2, 8, 9},
    };


    /**
     * Four rows, the row count of siteFilters. The first value is 0 in every row, as it is in row
     * 0 of categoryIcons and subCategoryIcons, and the second names follow site order: all first,
     * then 0, 1 and 2.
     */
    public static final IntRange[] tabIcons = new IntRange[]{
            new IntRange(0, R.string.tab_site_all),
            new IntRange(0, R.string.tab_site_0),
            new IntRange(0, R.string.tab_site_1),
            new IntRange(0, R.string.tab_site_2),
    };

    /**
     * 19 rows, paired with categoryFilters. The second values run category_row_1 to category_row_18
     * after row 0, so row 6 (category "22") holds category_row_6. The first value is 0 only in row 0.
     */
    public static final IntRange[] categoryIcons = new IntRange[]{
            new IntRange(0, R.string.action_tab_text_category),
            new IntRange(R.drawable.icon_category_1, R.string.category_row_1),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_2),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_3),
            new IntRange(R.drawable.icon_category_3, R.string.category_row_4),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_5),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_6),
            new IntRange(R.drawable.icon_category_1, R.string.category_row_7),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_8),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_9),
            new IntRange(R.drawable.icon_category_3, R.string.category_row_10),
            new IntRange(R.drawable.icon_category_4, R.string.category_row_11),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_12),
            new IntRange(R.drawable.icon_category_3, R.string.category_row_13),
            new IntRange(R.drawable.icon_category_3, R.string.category_row_14),
            new IntRange(R.drawable.icon_category_3, R.string.category_row_15),
            new IntRange(R.drawable.icon_category_1, R.string.category_row_16),
            new IntRange(R.drawable.icon_category_4, R.string.category_row_17),
            new IntRange(R.drawable.icon_category_2, R.string.category_row_18),
    };
    /**
     * 41 rows, paired with subCategoryFilters. The second values run subcategory_row_1 to
     * subcategory_row_40 after row 0, and the first value is 0 in every row.
     */
    public static final IntRange[] subCategoryIcons = new IntRange[]{
            new IntRange(0, R.string.action_tab_text_subcategory),
            new IntRange(0, R.string.subcategory_row_1),
            new IntRange(0, R.string.subcategory_row_2),
            new IntRange(0, R.string.subcategory_row_3),
            new IntRange(0, R.string.subcategory_row_4),
            new IntRange(0, R.string.subcategory_row_5),
            new IntRange(0, R.string.subcategory_row_6),
            new IntRange(0, R.string.subcategory_row_7),
            new IntRange(0, R.string.subcategory_row_8),
            new IntRange(0, R.string.subcategory_row_9),
            new IntRange(0, R.string.subcategory_row_10),
            new IntRange(0, R.string.subcategory_row_11),
            new IntRange(0, R.string.subcategory_row_12),
            new IntRange(0, R.string.subcategory_row_13),
            new IntRange(0, R.string.subcategory_row_14),
            new IntRange(0, R.string.subcategory_row_15),
            new IntRange(0, R.string.subcategory_row_16),
            new IntRange(0, R.string.subcategory_row_17),
            new IntRange(0, R.string.subcategory_row_18),
            new IntRange(0, R.string.subcategory_row_19),
            new IntRange(0, R.string.subcategory_row_20),
            new IntRange(0, R.string.subcategory_row_21),
            new IntRange(0, R.string.subcategory_row_22),
            new IntRange(0, R.string.subcategory_row_23),
            new IntRange(0, R.string.subcategory_row_24),
            new IntRange(0, R.string.subcategory_row_25),
            new IntRange(0, R.string.subcategory_row_26),
            new IntRange(0, R.string.subcategory_row_27),
            new IntRange(0, R.string.subcategory_row_28),
            new IntRange(0, R.string.subcategory_row_29),
            new IntRange(0, R.string.subcategory_row_30),
            new IntRange(0, R.string.subcategory_row_31),
            new IntRange(0, R.string.subcategory_row_32),
            new IntRange(0, R.string.subcategory_row_33),
            new IntRange(0, R.string.subcategory_row_34),
            new IntRange(0, R.string.subcategory_row_35),
            new IntRange(0, R.string.subcategory_row_36),
            new IntRange(0, R.string.subcategory_row_37),
            new IntRange(0, R.string.subcategory_row_38),
            new IntRange(0, R.string.subcategory_row_39),
            new IntRange(0, R.string.subcategory_row_40),
    };
    /**
     * The second column equals that of categoryIcons row for row. In every row but the first, the
     * first value is the small icon of the categoryIcons one, e.g. icon_category_small_1 against
     * icon_category_1, so new rows need both tables updated.
     */
    public static final IntPoint[] categoryDrawables = new IntPoint[]{
            new IntPoint(0, R.string.action_tab_text_category),
            new IntPoint(R.drawable.icon_category_small_1, R.string.category_row_1),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_2),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_3),
            new IntPoint(R.drawable.icon_category_small_3, R.string.category_row_4),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_5),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_6),
            new IntPoint(R.drawable.icon_category_small_1, R.string.category_row_7),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_8),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_9),
            new IntPoint(R.drawable.icon_category_small_3, R.string.category_row_10),
            new IntPoint(R.drawable.icon_category_small_4, R.string.category_row_11),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_12),
            new IntPoint(R.drawable.icon_category_small_3, R.string.category_row_13),
            new IntPoint(R.drawable.icon_category_small_3, R.string.category_row_14),
            new IntPoint(R.drawable.icon_category_small_3, R.string.category_row_15),
            new IntPoint(R.drawable.icon_category_small_1, R.string.category_row_16),
            new IntPoint(R.drawable.icon_category_small_4, R.string.category_row_17),
            new IntPoint(R.drawable.icon_category_small_2, R.string.category_row_18),
    };
    /**
     * 41 rows whose second values equal those of subCategoryIcons row for row, and it draws on the
     * same small icons 1 to 4 that categoryDrawables uses. Unlike the category pair, these small
     * icons have no large counterpart, because subCategoryIcons holds 0 as its first value in
     * every row, while here row 0 is the only row with 0. Small icon 4 appears at rows 24 to 28
     * and at row 39.
     */
    public static final IntPoint[] subCategoryDrawables = new IntPoint[]{
            new IntPoint(0, R.string.action_tab_text_subcategory),
            new IntPoint(R.drawable.icon_category_small_1, R.string.subcategory_row_1),
            new IntPoint(R.drawable.icon_category_small_1, R.string.subcategory_row_2),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_3),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_4),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_5),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_6),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_7),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_8),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_9),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_10),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_11),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_12),
            new IntPoint(R.drawable.icon_category_small_1, R.string.subcategory_row_13),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_14),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_15),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_16),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_17),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_18),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_19),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_20),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_21),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_22),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_23),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_24),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_25),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_26),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_27),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_28),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_29),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_30),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_31),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_32),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_33),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_34),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_35),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_36),
            new IntPoint(R.drawable.icon_category_small_3, R.string.subcategory_row_37),
            new IntPoint(R.drawable.icon_category_small_1, R.string.subcategory_row_38),
            new IntPoint(R.drawable.icon_category_small_4, R.string.subcategory_row_39),
            new IntPoint(R.drawable.icon_category_small_2, R.string.subcategory_row_40),
    };

    /**
     * 22 keys, each a second value of itemColumns, in the same order as rows 1 to 22 of
     * itemSearchFilters. A search field added to one table therefore has to go into the other, and
     * into itemColumns, at the matching position, so that index n here still equals row n + 1
     * there.
     */
    public static final String[] searchKeys = new String[]{
            "title",
            "actress",
            "actor",
            "idol",
            "performer",
            "brand",
            "animator",
            "writer",
            "original",
            "director",
            "charactor_design",
            "music",
            "voice",
            "author",
            "illustrator",
            "model",
            "label",
            "publisher",
            "maker",
            "circle",
            "stuff",
            "genre",
    };
    /**
     * Each of the four keys is a second value of itemColumns; for example, category is filled from
     * category_name and size from file_size. category here is the key holding the name, not
     * category_id, which is the key categoryFilters matches on.
     */
    public static final String[] sortKeys = new String[]{
            "title",
            "category",
            "time",
            "size",
    };
}
