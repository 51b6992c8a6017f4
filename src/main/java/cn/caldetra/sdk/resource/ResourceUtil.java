/*
 * Looks up Android resource ids by name and type through the shared static context, either in the
 * app's own package or in a package the caller names. The context field must be assigned before
 * any lookup, because every lookup path reads it. getLayoutId, getIdId, getStringId and getAnimId
 * each call the two-argument lookup with a fixed type string.
 */
package cn.caldetra.sdk.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * 获取本地资源的有效id的工具类
 */
public class ResourceUtil {

	public static ResourceUtil instance;
	public static Context context;
	public static boolean initialized;
	/**
	 * Fills the screens with sample data instead of the provider's answers.
	 */
	public static boolean DEBUG_AND_FAKE_DATA = false;

	public static ResourceUtil getInstance() {
		return instance;
	}

	/**
	 * 获取当前包中资源的id
	 * 
	 * @param defType
	 *            比如图片，这里就写drawable，而布局文件写layout
	 */
	public static int getResourceId(String name, String defType) {
		return getResourceId(name, defType, context.getPackageName());
	}

	/**
	 * 获取资源的id
	 * 
	 * @param defPackage
	 *            资源所在的包
	 */
	public static int getResourceId(String name, String defType,
			String defPackage) {
		Resources res = context.getResources();

		// getIdentifier returns 0 when no resource has this name, type and package, so callers get
		// 0 rather than an exception.
		return res.getIdentifier(name, defType, defPackage);
	}

	public void show(Activity activity) {
		throw null;
	}

	public static int getLayoutId(String name) {
		return getResourceId(name, "layout");
	}

	public static int getIdId(String name) {
		return getResourceId(name, "id");
	}

	public static int getStringId(String name) {
		return getResourceId(name, "string");
	}

	public static int getAnimId(String name) {
		return getResourceId(name, "anim");
	}

	public String getText() {
		throw null;
	}

	public String getTitle() {
		throw null;
	}

	public String getMessage() {
		throw null;
	}
}
