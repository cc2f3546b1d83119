package cn.egame.terminal.sdk.pay.tv;

import android.app.Application;

import dalvik.system.PathClassLoader;

/**
 * Makes MyPathClassLoader the loader that the app's context returns, so that the pay core is loaded through it,
 * from a downloaded core jar where there is one.
 */
public class EgameTvApplication extends Application {

	private ClassLoader classLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		ClassLoader appLoader = super.getClassLoader();
		PathClassLoader parent = appLoader instanceof PathClassLoader ? (PathClassLoader) appLoader
				: new PathClassLoader(getPackageCodePath(), appLoader);
		classLoader = new MyPathClassLoader(this, getPackageCodePath(), parent);
	}

	@Override
	public ClassLoader getClassLoader() {
		// Android asks for the loader before onCreate too; it is the app's own until then.
		return classLoader == null ? super.getClassLoader() : classLoader;
	}
}
