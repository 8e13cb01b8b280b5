/*
 * Maps a string resource name to its text, or to an empty string when the lookup cannot succeed.
 */
package com.welbebex.mocha.pro.language;

import android.content.res.Resources;

// Resolves string resources by name within the given package
public class StringLookup {
	
	private Resources resources;
    private String packageName;
	
	public StringLookup(Resources resources, String packageName) {
		this.resources = resources;
		this.packageName = packageName;
	}

	public String getString(String name) {
		try {
			if(resources == null) return "";
			// An unknown name gives id 0; getText then throws, and the catch below handles it.
			int id = resources.getIdentifier(name, "string", packageName);	
			return resources.getText(id).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
