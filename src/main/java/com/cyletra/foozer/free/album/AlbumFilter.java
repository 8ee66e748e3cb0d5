/*
 * Filters a list of albums by a text query. An album passes when its name contains the query,
 * ignoring case, or when the query is an integer strictly between 1900 and 2100 and the year of
 * the album's date equals it. Matches are collected with addUnique into a new ItemList.
 */
package com.cyletra.foozer.free.album;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlbumFilter {

	public static boolean matchesName(Album2 a, String query,
			boolean caseSensitive) {
		// Without case sensitivity, both sides are lowercased with the device's default locale, so
		// results can differ between locales.
		return caseSensitive ? a.getName().contains(query) : a.getName()
				.toLowerCase(Locale.getDefault()).contains(
						query.toLowerCase(Locale.getDefault()));
	}

	public static boolean matchesYear(Album2 a, int query) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(a.getDate());
		return cal.get(Calendar.YEAR) == query;
	}

	public static List<Album2> filterAlbums(List<Album2> albums, String query) {

		ItemList<Album2> filteredList = new ItemList<Album2>();

		Integer yearQuery = null;
		boolean isYear = false;
		try {
			yearQuery = Integer.parseInt(query);
			// For example, "1999" sets isYear. "2100" leaves it false. "abc" throws, and the
			// exception is caught below, so only names are matched.
			if (yearQuery != null && yearQuery > 1900 && yearQuery < 2100) {
				isYear = true;
			}
		} catch (NumberFormatException ex) {}
		
		for (Album2 a : albums) {
			if (matchesName(a, query, false)) {
				filteredList.addUnique(a);
			} else {
				if (isYear && matchesYear(a, yearQuery)) {
					filteredList.addUnique(a);
				}
			}
		}
		return filteredList;
	}

}
