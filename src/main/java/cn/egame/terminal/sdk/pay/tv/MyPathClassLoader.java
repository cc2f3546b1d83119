/*
 * A class loader that looks for each class first through the wrapped loader, then in an EGAMETV
 * jar under the app's files/egame folder when one is present, and last in its own dex path. The
 * jar lookup runs on every findClass call, before any loading is attempted.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.entrance.EntranceUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;

public class MyPathClassLoader extends PathClassLoader {

	/**
	 * The loader passed in is also given to the superclass as its parent, and it is asked again
	 * directly in findClass.
	 */
	private ClassLoader parentLoader;
	private Context context;

	public MyPathClassLoader(Context context, String dexPath,PathClassLoader classLoader) {
		super(dexPath, classLoader);
		this.parentLoader = classLoader ;
		this.context = context ;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		Class<?> c = null; 
			/*
			 * 检查是不是存在核心 jar 包,如果存在就使用自己的加载器加载此包中的类.
			 */
			String dirStr = context.getFilesDir().toString() + File.separator + "egame" ;
			File coreFile = null ;
			File dir = new File(dirStr);
			if ( dir.exists() ) {
				// A null name means no matching jar, so coreFile stays null and only the own dex
				// path is used later.
				String fileName = EntranceUtil.findJarFile(dirStr, "EGAMETV", "jar") ;
				if ( fileName != null ) {
					Logger.lazy("find core jar = " + fileName );
					coreFile = new File(dirStr, fileName);
				}
			} 
			
			try {
				// Any exception from the wrapped loader is logged and swallowed, which leaves c
				// null so that the fallbacks run.
				c = parentLoader.loadClass(name);
				cn.egame.terminal.net.utils.Logger.lazy("local classLoader find ! ");
			} catch (Exception e1) {
				cn.egame.terminal.net.utils.Logger.lazy("local classLoader find failed!");
			}
			if (c != null ) { 
				cn.egame.terminal.net.utils.Logger.lazy("local classLoader find failed! class = " + context.toString() );
			} else if ( coreFile == null ) {
				c = super.findClass(name) ;
			} else if ( coreFile.exists() ) {
				cn.egame.terminal.net.utils.Logger.lazy("Egame classLoader start find class = " + name);
				try {
					// A new DexClassLoader is built for each lookup, with its optimized output in
					// the private "dex" folder and the wrapped loader as its parent.
					DexClassLoader mClassLoader = new DexClassLoader(
							coreFile.getAbsolutePath(),
							context.getDir("dex", Context.MODE_PRIVATE)
							.getAbsolutePath(),
							null,
							parentLoader);
					cn.egame.terminal.net.utils.Logger.lazy("Egame classLoader find !");
					return mClassLoader.loadClass(name);
				} catch (Exception e) {
					cn.egame.terminal.net.utils.Logger.lazy("Egame classLoader find failed!");
				}
				// This is reached only when the jar loader threw, so the own dex path gets the
				// last try.
				c = super.findClass(name) ;
			} else {
				c = super.findClass(name) ;
			}

		return c;
	}

}
