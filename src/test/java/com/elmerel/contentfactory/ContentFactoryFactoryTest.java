/*
 * Builds factories by name from classpath Jelly scripts, as contentfactory-missing.jelly for the
 * name missing, and checks that ContentFactoryFactory keeps one factory per name until clear()
 * runs. That registry is static and shared by all tests, so the first test clears it to start from
 * a freshly loaded default script.
 */
package com.elmerel.contentfactory;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.factories.CachingFactory;
import com.elmerel.contentfactory.factories.ContentFactoryChain;
import com.elmerel.contentfactory.factories.ContentFactoryChainFactory;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;

import org.junit.Test;

/**
 * Factories configured by Jelly scripts, and ContentFactoryChainFactory over them.
 */
public class ContentFactoryFactoryTest {

	private static String text(ContentFactory factory, int id) throws ContentFactoryException {
		return ((TextElement) factory.getContentElement(new MockContentIdentifier(id))).getAsString();
	}

	@Test
	public void defaultScriptBuildsACachedChainUntilCleared() throws Exception {
		ContentFactoryFactory.clear();
		ContentFactory factory = ContentFactoryFactory.get();
		assertSame(factory, ContentFactoryFactory.get("default"));
		ContentFactoryChain chain = (ContentFactoryChain) factory;
		assertEquals(1, chain.getSize());
		assertTrue(chain.getFactory(0) instanceof CachingFactory);
		assertEquals("<echo calls=\"1\">cached:41</echo>", text(factory, 41));
		// The second call still reports calls=1, since the test expects CachingFactory to answer
		// it without reaching the echo factory.
		assertEquals("<echo calls=\"1\">cached:41</echo>", text(factory, 41));
		ContentFactoryFactory.clear();
		assertNotSame(factory, ContentFactoryFactory.get());
	}

	@Test
	public void scopedVariableReachesTheParentContext() throws Exception {
		ContentFactory factory = ContentFactoryFactory.loadFactoryFromClasspath("contentfactory-scoped.jelly");
		assertEquals("<echo calls=\"1\">42</echo>", text(factory, 42));
		// The chain holds the factories for the names in the given order and reuses the scoped
		// factory already registered.
		ContentFactoryChain chain = ContentFactoryChainFactory.get(new String[] { "scoped", "default" });
		assertEquals(2, chain.getSize());
		assertSame(ContentFactoryFactory.get("scoped"), chain.getFactory(0));
		assertEquals("<echo calls=\"1\">43</echo>", text(chain, 43));
	}

	@Test
	public void missingFailingAndOrphanScripts() throws Exception {
		try {
			ContentFactoryFactory.get("missing");
			fail();
		} catch (NullPointerException e) {
			// A missing script surfaces as a NullPointerException whose message names the resource
			// looked up.
			assertTrue(e.getMessage().contains("contentfactory-missing.jelly"));
		}
		try {
			ContentFactoryFactory.get("broken");
			fail();
		} catch (RuntimeException e) {
			assertFalse(e instanceof NullPointerException);
		}
		String[] tags = { "factory", "chain", "cache" };
		for (int i = 0; i < tags.length; i++) {
			try {
				// Each orphan script uses its tag with neither a var attribute nor a FactoryParent
				// ancestor; the JellyTagException arrives wrapped in an IOException whose message
				// starts with that class name.
				ContentFactoryFactory.loadFactoryFromClasspath("orphan-" + tags[i] + ".jelly");
				fail(tags[i]);
			} catch (java.io.IOException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("org.apache.commons.jelly.JellyTagException")
					&& e.getMessage().endsWith("Either a var attribute or FactoryParent ancestor must be provided"));
			}
		}
	}
}
