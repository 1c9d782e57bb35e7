/*
 * Reads the fixed asset story1.txt into one string, using a context kept in a static field, so an
 * instance must be constructed before the static getFileContent is called.
 */
package com.elrotia.shortstories.base;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadAssetsFile {

	private static Context ctx;
	
	public ReadAssetsFile(Context context)
	{
		this.ctx=context;
	}

	public static String getFileContent() {
		StringBuilder buf = new StringBuilder();
		AssetManager mgr = ctx.getAssets();
		BufferedReader in = null;
		try {
			InputStream ims = mgr.open("story1.txt");
			in = new BufferedReader(new InputStreamReader(ims));
			String str;
			while ((str = in.readLine()) != null) {
				// Lines are joined with no separator, so line breaks are dropped.
				buf.append(str);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}
}
