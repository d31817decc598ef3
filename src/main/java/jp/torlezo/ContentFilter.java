/*
 * Narrows lists of Content by the site, category, sub-category and search filter tables in
 * CatalogTables, and works out which table indexes still have matching content so a selection list
 * can offer only those. In every table, an entry whose value is null matches all content;
 * otherwise a content must hold that entry's name as an attribute key with an equal value.
 * getCategories, getSubCategories and getOptionIndexes first call filterBySite, filterByCategory
 * or filterByMask, then repeat the same checks while collecting attribute values or keys. The
 * index lists come back sorted ascending.
 */
package jp.torlezo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ContentFilter {
	private static final String TAG = ContentFilter.class.getName();

	/**
	 * Returns indexes into siteFilters whose value appears as some content's "site_id" attribute,
	 * with 0 always added first. Example: if the contents carry "A" and "C" and the site values
	 * were {null, "A", "B", "C"}, the result is [0, 1, 3].
	 */
	public static ArrayList getSites(ArrayList in_contentList) {
		String message = "getSites(" + in_contentList.size() + ")";
		DebugLog.log();
		
		ArrayList out_index = new ArrayList();
		
		String content_site_id_name = "site_id";
		message = "site_name[" + content_site_id_name + "]";
		DebugLog.log();
		// Only true is ever stored here, so any key that is present also passes the Boolean check
		// further down.
		Hashtable content_site_flags = new Hashtable();
		for(Iterator iter = in_contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(!content.attributes.containsKey(content_site_id_name)) {
				continue;
			}
			String content_site_id_value = (String)content.attributes.get(content_site_id_name);
			message = "content_site_id_value[" + content_site_id_value + "]";
			DebugLog.log();
			if(content_site_id_value != null)
				content_site_flags.put(content_site_id_value, true);
		}
		
		out_index.add(0);
		for(int i = 0; i < CatalogTables.siteFilters.length; i++) {
			final String local_value = CatalogTables.siteFilters[i].value;
			message = "local_value[" + local_value + "]";
			DebugLog.log();
			if(local_value == null)
				continue;
			if(!content_site_flags.containsKey(local_value))
				continue;
			message = "site_flag.get(local_value)[" + content_site_flags.get(local_value) + "]";
			DebugLog.log();

			if(!((Boolean)content_site_flags.get(local_value)))
				continue;
			out_index.add(i);
		}
		Collections.sort(out_index);
		
		return out_index;
	}
	
	/**
	 * Returns indexes into categoryFilters whose value appears as a "category_id" attribute among
	 * content of the chosen site. An out-of-range index_site gives an empty list.
	 */
	public static ArrayList getCategories(ArrayList in_contentList, int index_site) {
		String message = "getCategory(" + in_contentList.size() + ", " + index_site + ")";
		DebugLog.log();
		
		ArrayList out_index = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_index;
		}
		ArrayList contentList = filterBySite(in_contentList, index_site);
		
		// The site is matched on siteFilters[index_site].name, not on the literal "site_id" that
		// getSites reads.
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();

		String category_id_name = "category_id";
		message = "category_name[" + category_id_name + "]";
		DebugLog.log();
		Hashtable category_flags = new Hashtable();
		for(Iterator iter = contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			if(!content.attributes.containsKey(category_id_name)) {
				continue;
			}
			String content_category_value = (String)content.attributes.get(category_id_name);
			message = "content_category_value[" + content_category_value + "]";
			DebugLog.log();
			if(content_category_value != null)
				category_flags.put(content_category_value, true);
		}
		
		for(int i = 0; i < CatalogTables.categoryFilters.length; i++) {
			final String value = CatalogTables.categoryFilters[i].value;
			message = "value[" + value + "]";
			DebugLog.log();
			if(value == null)
				continue;
			if(!category_flags.containsKey(value))
				continue;
			message = "category_flag.get(value)[" + category_flags.get(value) + "]";
			DebugLog.log();

			if(!((Boolean)category_flags.get(value)))
				continue;
			out_index.add(i);
		}
		
		// Index 0 is put in front unless exactly one category matched. Example: matches {2} give
		// [2], matches {2, 5} give [0, 2, 5], and no matches give [0].
		if(out_index.size() != 1) {
			out_index.add(0, 0);
		}
		
		Collections.sort(out_index);
		
		return out_index;
	}
	
	/**
	 * Works like getCategories one level down. It reads "sub_category_id" from content that passes
	 * both the site filter and the category filter. Either index out of range gives an empty list.
	 */
	public static ArrayList getSubCategories(ArrayList in_contentList, int index_site, int index_category) {
		String message = "getSubCategory(" + in_contentList.size() + ", " + index_site + ", " + index_category + ")";
		DebugLog.log();
		
		ArrayList out_index = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_index;
		}
		if (index_category < 0 || index_category >= CatalogTables.categoryFilters.length) {
			return out_index;
		}
		ArrayList contentList = filterByCategory(in_contentList, index_site, index_category);
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		final String category_name = CatalogTables.categoryFilters[index_category].name;
		final String category_value = CatalogTables.categoryFilters[index_category].value;
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();
		message = "category_name[" + category_name + "] category_value[" + category_value + "]";
		DebugLog.log();

		String sub_category_id_name = "sub_category_id";
		message = "sub_category_name[" + sub_category_id_name + "]";
		DebugLog.log();
		Hashtable sub_category_flags = new Hashtable();
		for(Iterator iter1 = contentList.iterator(); iter1.hasNext();) {
			Content content = (Content)iter1.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			if(category_value != null && (!content.attributes.containsKey(category_name) || !category_value.equals(content.attributes.get(category_name)))) {
				continue;
			}
			if(!content.attributes.containsKey(sub_category_id_name)) {
				continue;
			}
			String content_category_value = (String)content.attributes.get(sub_category_id_name);
			message = "content_sub_category_value[" + content_category_value + "]";
			DebugLog.log();
			if(content_category_value != null)
				sub_category_flags.put(content_category_value, true);
		}
		
		message = "sub_category_flag.size[" + sub_category_flags.size() + "]";
		DebugLog.log();
		for(int i = 0; i < CatalogTables.subCategoryFilters.length; i++) {
			final String value = CatalogTables.subCategoryFilters[i].value;
			message = "value[" + value + "]";
			DebugLog.log();
			if(value == null)
				continue;
			if(!sub_category_flags.containsKey(value))
				continue;
			message = "sub_category_flag.get(value)[" + sub_category_flags.get(value) + "]";
			DebugLog.log();

			if(!((Boolean)sub_category_flags.get(value)))
				continue;
			out_index.add(i);
		}
		
		// Same rule as in getCategories: a single match stands alone, and zero or several matches
		// get 0 in front.
		if(out_index.size() != 1)
			out_index.add(0, 0);
		
		Collections.sort(out_index);
		
		return out_index;
	}
	
	/**
	 * Returns indexes into shortSearchFilters that are in the active layout and whose name is an
	 * attribute key on at least one content left after all four filters. Any index out of range
	 * gives an empty list.
	 */
	public static ArrayList getOptionIndexes(ArrayList in_contentList, int index_site, int index_category, int index_sub_category, int index_search, String value) {
		String message = "getSort(" + in_contentList.size() + ", " + index_site + ", " + index_category + ", " + index_sub_category + ", " + index_search + ", " + value + ")";
		DebugLog.log();
		
		ArrayList out_index = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_index;
		}
		if (index_category < 0 || index_category >= CatalogTables.categoryFilters.length) {
			return out_index;
		}
		if (index_sub_category < 0 || index_sub_category >= CatalogTables.subCategoryFilters.length) {
			return out_index;
		}
		if (index_search < 0 || index_search >= CatalogTables.itemSearchFilters.length) {
			return out_index;
		}
		ArrayList contentList = filterByMask(in_contentList, index_site, index_category, index_sub_category, index_search, value);
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		final String category_name = CatalogTables.categoryFilters[index_category].name;
		final String category_value = CatalogTables.categoryFilters[index_category].value;
		final String sub_category_name = CatalogTables.subCategoryFilters[index_sub_category].name;
		final String sub_category_value = CatalogTables.subCategoryFilters[index_sub_category].value;
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();
		message = "category_name[" + category_name + "] category_value[" + category_value + "]";
		DebugLog.log();
		message = "sub_category_name[" + sub_category_name + "] sub_category_value[" + sub_category_value + "]";
		DebugLog.log();
		
		// Union of attribute keys over every content that passes; only the key is kept, not its
		// value.
		Hashtable attributes = new Hashtable();
		for(Iterator iter1 = contentList.iterator(); iter1.hasNext();) {
			Content content = (Content)iter1.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			if(category_value != null && (!content.attributes.containsKey(category_name) || !category_value.equals(content.attributes.get(category_name)))) {
				continue;
			}
			if(sub_category_value != null && (!content.attributes.containsKey(sub_category_name) || !sub_category_value.equals(content.attributes.get(sub_category_name)))) {
				continue;
			}
			for(Iterator iter = content.attributes.keySet().iterator(); iter.hasNext();) {
				String key = (String)iter.next();
				attributes.put(key, true);
			}
		}
		
		Hashtable shortFlags = new Hashtable();
		// The site layout is the default. A non-zero index_category replaces it with the category
		// layout, and a non-zero index_sub_category wins over both. categoryLayouts needs a row for
		// every siteFilters index, or this throws ArrayIndexOutOfBoundsException.
		int[] itemLayout = CatalogTables.categoryLayouts[index_site];
		if(index_category != 0)
			itemLayout = CatalogTables.subCategoryLayouts[index_category];
		if(index_sub_category != 0)
			itemLayout = CatalogTables.itemLayouts[index_sub_category];
		// Maps each layout entry's filter name to its index. If two layout entries share a name,
		// the later one overwrites the earlier, so only one index per name can come out.
		for(int x : itemLayout) {
			shortFlags.put(CatalogTables.shortSearchFilters[x].name, x);
		}
		// Example: layout [3, 5] with names "author" and "price", and only "author" present among
		// the keys, gives [3].
		for(Iterator iter = shortFlags.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			if(key == null)
				continue;
			if(!attributes.containsKey(key))
				continue;
			if(!((Boolean)attributes.get(key)))
				continue;
			out_index.add((Integer)entry.getValue());
		}
		
		Collections.sort(out_index);
		
		return out_index;
	}
	
	/**
	 * Keeps content of the chosen site where any attribute named in CatalogTables.searchKeys
	 * contains key as a substring. The break adds each content at most once, even if several
	 * attributes match. An empty key matches any content with a non-null value under one of those
	 * attributes, because indexOf("") is 0.
	 */
	public static ArrayList searchInSubCategory(ArrayList in_contentList, String key, int index_site) {
		String message = "filterSubCategory(" + in_contentList.size() + ", " + key + ", " + index_site + ")";
		DebugLog.log();
		
		ArrayList out_contentList = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_contentList;
		}
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;

		for(Iterator iter = in_contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			
			for(String attribute_key : CatalogTables.searchKeys) {
				if(!content.attributes.containsKey(attribute_key))
					continue;
				String attribute_value = (String)content.attributes.get(attribute_key);
				if(attribute_value == null || attribute_value.indexOf(key) < 0)
					continue;
				
				out_contentList.add(content);
				break;
			}
		}
		
		return out_contentList;
	}
	
	/**
	 * Sorts the caller's list in place by the named attribute, ascending, using KeyComparator.
	 * Every element must be a Content. Collections.sort is stable, so contents with equal values
	 * keep their relative order.
	 */
	public static void sortBy(ArrayList in_contentList, String key) {
		String message = "sort(" + in_contentList.size() + ", key[" + key + "])";
		DebugLog.log();
		final boolean descending	=	false;
		Collections.sort(in_contentList, new KeyComparator((byte) 0).setKey(key).setDescending(descending));
	}

	/**
	 * Treats the list as Folder objects and returns the files list of the first Folder whose id
	 * equals index_site. That is the Folder's own list, not a new one, so changes made by the
	 * caller show in the Folder. With no match it returns a new empty list. An element that is not
	 * a Folder throws ClassCastException.
	 */
	public static ArrayList getSubCategoryList(ArrayList in_contentList, int index_site) {
		String message = "filterSubCategory(" + in_contentList.size() + ", " + index_site + ")";
		DebugLog.log();
		
		Folder subCategory = null;
		for(Iterator i = in_contentList.iterator(); i.hasNext();) {
			subCategory = (Folder)i.next();
			if(subCategory.id != index_site) {
				subCategory = null;
				continue;
			}
			break;
		}
		
		if(subCategory != null)
			return subCategory.files;
		return new ArrayList();
	}

	/**
	 * Keeps content that passes the site filter and then the category filter. A null category
	 * value keeps every content of the site.
	 */
	private static ArrayList filterByCategory(ArrayList in_contentList, int index_site, int index_category) {
		String message = "filterCategory(" + in_contentList.size() + ", " + index_site + ", " + index_category + ")";
		DebugLog.log();
		
		ArrayList out_contentList = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_contentList;
		}
		if (index_category < 0 || index_category >= CatalogTables.categoryFilters.length) {
			return out_contentList;
		}
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		final String category_name = CatalogTables.categoryFilters[index_category].name;
		final String category_value = CatalogTables.categoryFilters[index_category].value;
		
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();
		message = "category_name[" + category_name + "] category_value[" + category_value + "]";
		DebugLog.log();

		for(Iterator iter = in_contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			
			if(category_value == null) {
				out_contentList.add(content);
			}
			else {
				if(content.attributes.containsKey(category_name)) {
					if(category_value.equals(content.attributes.get(category_name))) {
						out_contentList.add(content);
					}
				}
			}
		}
		
		return out_contentList;
	}

	/**
	 * Applies site, category and sub-category filters, then the search mask. The mask uses
	 * itemSearchFilters[index_search].name as the attribute key and the value argument as the
	 * exact value required. If either the name or the value is null, no mask filtering is done.
	 */
	public static ArrayList filterByMask(ArrayList in_contentList, int index_site,
			int index_category, int index_sub_category, int index_search, String value) {
		
		String message = "filterMaskText(" + in_contentList.size() + ", " + index_site
				+ ", " + index_category + ", " + index_sub_category + ", " + index_search + ", " + value + ")";
		DebugLog.log();
		
		ArrayList out_contentList = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_contentList;
		}
		if (index_category < 0 || index_category >= CatalogTables.categoryFilters.length) {
			return out_contentList;
		}
		if (index_sub_category < 0 || index_sub_category >= CatalogTables.subCategoryFilters.length) {
			return out_contentList;
		}
		if (index_search < 0 || index_search >= CatalogTables.itemSearchFilters.length) {
			return out_contentList;
		}
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		final String category_name = CatalogTables.categoryFilters[index_category].name;
		final String category_value = CatalogTables.categoryFilters[index_category].value;
		final String sub_category_name = CatalogTables.subCategoryFilters[index_sub_category].name;
		final String sub_category_value = CatalogTables.subCategoryFilters[index_sub_category].value;
		final String mask_name = CatalogTables.itemSearchFilters[index_search].name;
		
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();
		message = "category_name[" + category_name + "] category_value[" + category_value + "]";
		DebugLog.log();
		message = "sub_category_name[" + sub_category_name + "] sub_category_value[" + sub_category_value + "]";
		DebugLog.log();
		message = "mask_name[" + mask_name + "] mask_value[" + value + "]";
		DebugLog.log();

		for(Iterator iter = in_contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(site_value != null && (!content.attributes.containsKey(site_name) ||  !site_value.equals(content.attributes.get(site_name)))) {
				continue;
			}
			if(category_value != null && (!content.attributes.containsKey(category_name) || !category_value.equals(content.attributes.get(category_name)))) {
				continue;
			}
			if(sub_category_value != null && (!content.attributes.containsKey(sub_category_name) || !sub_category_value.equals(content.attributes.get(sub_category_name)))) {
				continue;
			}
			
			if(mask_name == null || value == null) {
				out_contentList.add(content);
			}
			else {
				if(content.attributes.containsKey(mask_name)) {
					if(value.equals(content.attributes.get(mask_name))) {
						out_contentList.add(content);
					}
				}
			}
		}
		
		return out_contentList;
	}

	/**
	 * Site-only filter used by getCategories. A null site value returns every content, in input
	 * order.
	 */
	private static ArrayList filterBySite(ArrayList in_contentList, int index_site) {
		String message = "filterCategory(" + in_contentList.size() + ", " + index_site + ")";
		DebugLog.log();
		
		ArrayList out_contentList = new ArrayList();
		
		if (index_site < 0 || index_site >= CatalogTables.siteFilters.length) {
			return out_contentList;
		}
		
		final String site_name = CatalogTables.siteFilters[index_site].name;
		final String site_value = CatalogTables.siteFilters[index_site].value;
		
		message = "site_name[" + site_name + "] site_value[" + site_value + "]";
		DebugLog.log();

		for(Iterator iter = in_contentList.iterator(); iter.hasNext();) {
			Content content = (Content)iter.next();
			if(site_value == null) {
				out_contentList.add(content);
			}
			else {
				if(content.attributes.containsKey(site_name)) {
					if(site_value.equals(content.attributes.get(site_name))) {
						out_contentList.add(content);
					}
				}
			}
		}
		
		return out_contentList;
	}

}
