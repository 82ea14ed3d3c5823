/*
 * Resolves Android resource ids by name at run time through Resources.getIdentifier against the
 * app's own package, one method per resource type, plus a null-or-empty string check. Each lookup
 * prints and swallows any exception and returns 0 when the name is not found or the call throws,
 * so callers must treat 0 as missing.
 */
package com.tencent.pandora.webview;

import android.content.Context;

public class Utils {
	public static boolean isNullOrEmpty(String text) {
		if (text == null)
			return true;
		
		// compareToIgnoreCase against a zero-length string returns 0 only for another zero-length
		// string, so a string of spaces does not count as empty.
		if (0 == "".compareToIgnoreCase(text))
			return true;
		
		return false;
	}

	public static int getLayoutId(Context context, String id)
	{
		int r = 0;
		try {
			r = context.getResources().getIdentifier(id, "layout", context.getPackageName());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return r;
	}
	
	public static int getStringId(Context context, String id)
	{
		int r = 0;
		try{
			r = context.getResources().getIdentifier(id, "string", context.getPackageName());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return r;
	}
	
	public static int getDrawableId(Context context, String id)
	{
		int r = 0;
		try {
			r = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return r;
	}
	public static int getStyleId(Context context, String id){
		int r = 0;
		try{
			r = context.getResources().getIdentifier(id, "style", context.getPackageName());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return r;
	}
	
	/**
	 * Unlike the other lookups this returns an Object: a boxed Integer from getIdentifier, or null
	 * rather than 0 when the call throws.
	 */
	public static Object getStyleableId(Context context, String id){
		Object r = null;
		try{
			r = context.getResources().getIdentifier(id, "styleable", context.getPackageName());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return r;
	}
	
	public static int getAnimId(Context context, String id){
		int r = 0;
		try{
			r = context.getResources().getIdentifier(id, "anim", context.getPackageName());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return r;
	}
	public static int getId(Context context, String id){
		int r = 0;
		try{
			r = context.getResources().getIdentifier(id, "id", context.getPackageName());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return r;
	}
	
	public static int getColorId(Context context, String id){
		int r = 0;
		try{
			r = context.getResources().getIdentifier(id, "color", context.getPackageName());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return r;
	}
}
