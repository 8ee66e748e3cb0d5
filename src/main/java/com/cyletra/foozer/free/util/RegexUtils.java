/*
 * Returns the first substring that matches a regex, or null when nothing matches.
 */
package com.cyletra.foozer.free.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	public static String findFirstMatch(String pattern, String input){
		Matcher m = Pattern.compile(pattern).matcher(input);
		if(m.find())
			return m.group(0);
		
		return null;
	}
}
