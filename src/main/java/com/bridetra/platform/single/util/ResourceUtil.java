/*
 * Resolves resource ids by name and type within the context's own package through
 * Resources.getIdentifier, so callers can reach layouts, strings, drawables, styles, view ids,
 * colors and raw files without generated constants. Each method differs only in the type name it
 * passes.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
	public static int getLayoutId(Context context, String identifier) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when no resource matches, and passing that 0 to an inflate or
		// getString call throws Resources.NotFoundException, so callers depend on the name and
		// type being spelled exactly.
		int id = res.getIdentifier(identifier, "layout",
				context.getPackageName());
		return id;
	}

	public static int getStringId(Context context, String identifier) {
		Resources res = context.getResources();
		int id = res.getIdentifier(identifier, "string",
				context.getPackageName());
		return id;
	}

	public static int getDrawableId(Context context, String identifier) {
		Resources res = context.getResources();
		int id = res.getIdentifier(identifier, "drawable",
				context.getPackageName());
		return id;
	}

	public static int getStyleId(Context context, String identifier) {
		Resources res = context.getResources();
		// Style names containing dots are looked up as written, so the name must match the
		// resource entry name rather than the XML style name.
		int id = res.getIdentifier(identifier, "style", context.getPackageName());
		return id;
	}

	public static int getViewId(Context context, String identifier) {
		Resources res = context.getResources();
		int id = res.getIdentifier(identifier, "id",
				context.getPackageName());
		return id;
	}

	public static int getColorId(Context context, String identifier) {
		Resources res = context.getResources();
		int id = res.getIdentifier(identifier, "color",
				context.getPackageName());
		return id;
	}

	public static int getRawId(Context context, String identifier) {
		Resources res = context.getResources();
		int id = res.getIdentifier(identifier, "raw",
				context.getPackageName());
		return id;
	}

}
