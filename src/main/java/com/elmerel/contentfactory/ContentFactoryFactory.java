/*
 * Builds ContentFactory instances by running Jelly scripts found on the classpath and caches them
 * by name in a static map. get(name) maps a name such as "default" to the resource
 * "contentfactory-default.jelly" and compiles and runs it in a fresh JellyContext whose base URL
 * is the script's directory. It then takes the factory from the context variable
 * "resulting-factory". clear drops a cached entry so the next get reloads the script.
 */
package com.elmerel.contentfactory;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.jelly.Jelly;
import org.apache.commons.jelly.JellyContext;
import org.apache.commons.jelly.Script;
import org.apache.commons.jelly.XMLOutput;
import org.apache.log4j.Category;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class to load pre-configured ContentFactory instances.  The primary
 * usage scenario is for classes to ask for a factory with `get()' (where
 * the factory to be used can be optionally supplied and will default to the
 * old, comforting "default").  The ContentFactoryFactory will scan the
 * classpath for a jelly script describing the behavior of the requested
 * ContentFactory for the given name.  This script determines the behavior
 * of the ContentFactory (especially any ChannelContentFactory chains) and is
 * responsible for getting the ContentFactory onto the classpath jelly context
 * under the name "resulting-factory".  Resulting factories are stored
 * in a map so that individual factories should be loaded only once.
 *
 */
public class ContentFactoryFactory {

	// PUBLIC API /////////////////////////////////////////////////////////////

	/**
	 * Gets the content factory for the given name.  If <code>name</code> is
	 * <code>null</code>, "default" will be used. You will either get a resulting
	 * ContentFactory or an exception will be thrown.
	 *
	 * @param name the desired factory's name.  If <code>null</code>, "default"
	 * will be used.
	 *
	 *
	 * @return the ContentFactory to which all your requests shall be sent.
	 *
	 * @throws RuntimeException if anything goes wrong in trying to get
	 * the requested factory
	 */
	public static synchronized ContentFactory get(String name) {
		if (null == name) {
			name = DEFAULT_NAME;
		}
		// A cache hit skips the script entirely; a new name, or one dropped by clear, is loaded
		// and then stored.
		ContentFactory factory = (ContentFactory) _factoryMap.get(name);
		if (null == factory) {
			try {
				factory = loadFactory(name);
			} catch (RuntimeException e) {
				LOG.warn("RuntimeException while loading factory named "
						+ "\"" + name + "\".", e);
				// Runtime failures are logged and rethrown as they are, while checked ones become
				// a RuntimeException carrying only the original's toString text, so callers need
				// no throws clause. Nothing is cached on failure, so the next call tries again.
				throw e;
			} catch (Exception e) {
				LOG.warn("Exception while loading factory named "
						+ "\"" + name + "\", converting to "
						+ "RuntimeException", e);
				throw new RuntimeException(e.toString());
			}
			// A script that never sets "resulting-factory" yields null, which is stored but looks
			// like a miss, so such a name is reloaded on every call.
			_factoryMap.put(name, factory);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("factory = " + factory);
		}
		return factory;
	}

	/**
	 * Gets the default factory.
	 *
	 * @return the default factory.
	 *
	 * @throws RuntimeException if anything goes wrong in trying to get
	 * the requested factory
	 */
	public static ContentFactory get() {
		return get(null);
	}

	/**
	 * Clears cached versions of the factory by the given name.
	 *
	 * @param name the name of the factory to clear
	 */
	public static synchronized void clear(String name) {
		_factoryMap.remove(name);
	}

	/**
	 * Clears cached versions of the default factory.
	 */
	public static void clear() {
		clear(DEFAULT_NAME);
	}

	// PRIVATE CLASS METHODS //////////////////////////////////////////////////

	private static ContentFactory loadFactory(String name) throws Exception {
		// A name such as "archive" becomes "contentfactory-archive.jelly", looked up from the
		// classpath root.
		return loadFactoryFromClasspath(PREFIX + name + SUFFIX);
	}

	public static ContentFactory loadFactoryFromClasspath(String resourceLocation)
		throws java.io.IOException 
	{

		ClassLoader cloader = ContentFactoryFactory.class.getClassLoader();
		URL url = cloader.getResource(resourceLocation);
		if (url == null) {
			String message =
				"Could not find resource: " + resourceLocation;
			LOG.error(message);
			// A missing script surfaces as NullPointerException with the resource name in its
			// message, not as IOException.
			throw new NullPointerException(message);
		}
		JellyContext context = new JellyContext();
		String urlstr = url.toExternalForm();
		int lastSlash = urlstr.lastIndexOf("/");
		// Everything up to and including the last slash is kept, so
		// ".../conf/contentfactory-default.jelly" gives ".../conf/". Relative references inside
		// the script then resolve next to it.
		URL baseurl = new URL(urlstr.substring(0, lastSlash+1));
		context.setCurrentURL(baseurl);
		try {
			Script script = getScript(url);
			// Output goes to a SAX handler that ignores it; the script is run only for the
			// variables it leaves in the context.
			script.run(context, new XMLOutput(new DefaultHandler()));
		} catch (Exception e) {
			LOG.error("error creating content factory chain", e);
			// Compile and run errors reach the caller as IOException holding only the original's
			// toString text.
			throw new IOException(e.toString());
		}
		return (ContentFactory) context.getVariable("resulting-factory");
	}

	private static Script getScript(URL scriptURL) throws Exception {
		Jelly jelly = new Jelly();
		jelly.setUrl(scriptURL);
		return jelly.compileScript();
	}

	// ATTRIBUTES /////////////////////////////////////////////////////////////

	private static final String PREFIX = "contentfactory-";
	private static final String DEFAULT_NAME = "default";
	private static final String SUFFIX = ".jelly";
	private static final Map _factoryMap = new HashMap();
	private static final Category LOG = Category.getInstance(ContentFactoryFactory.class);
}
