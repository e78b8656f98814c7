/*
 * Abstract JUnit 3 test that each concrete identifier test extends by supplying
 * makeContentIdentifier. It checks the equals and hashCode contract against the identifier itself,
 * against null and against a foreign anonymous identifier. It also checks that converting to an
 * ebcid: URL and back yields an equal identifier with the same hash and the same URL. The test
 * methods are final, so subclasses can only change the identifier under test.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.util.Collections;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit tests for {@link ContentIdentifier}.
 */
public abstract class BaseContentIdentifierTest extends TestCase
{
    /**
     * The string is the test method name handed to TestCase.
     */
    public BaseContentIdentifierTest(String name)
    {
        super(name);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // ABSTRACT COLLABORATORS
    ////////////////////////////////////////////////////////////////////////

    protected abstract ContentIdentifier makeContentIdentifier() throws Exception;

    ////////////////////////////////////////////////////////////////////////
    // INTERFACE: TestCase
    ////////////////////////////////////////////////////////////////////////

    public final void testCidBaseEqualsAndHashCode() throws Exception
    {
        // Called once per test, so each test starts from a fresh identifier.
        ContentIdentifier cid = makeContentIdentifier();
        Assert.assertNotNull(cid);
        Assert.assertEquals(cid, cid);
        Assert.assertEquals(cid.hashCode(), cid.hashCode());
        Assert.assertTrue(!cid.equals(null));
        // An anonymous identifier of an unrelated class must never compare equal, whatever its
        // properties.
        Assert.assertTrue(!cid.equals(new ContentIdentifier()
        {
			@Override
			public Set transientBeanProperties()
			{
				return Collections.EMPTY_SET;
			}

			@Override
			public String cacheKey()
			{
				return toString();
			}
        }));
    }

    public final void testCidBaseToAndFromEbcidUrl() throws Exception
    {
        ContentIdentifier cid = makeContentIdentifier();
        String url = Cid2UrlConverter.convert(cid);
        Assert.assertNotNull(url);
        // The round trip only passes if every property the converter writes can be restored from
        // the URL, since both equality and a second conversion are compared.
        ContentIdentifier cid2 = Url2CidConverter.convert(url);
        Assert.assertNotNull(cid2);
        Assert.assertEquals(cid, cid2);
        Assert.assertEquals(cid2, cid);
        Assert.assertEquals(cid.hashCode(), cid2.hashCode());
        String url2 = Cid2UrlConverter.convert(cid2);
        // Comparing the two URLs also checks that equal identifiers write their properties in the
        // same order.
        Assert.assertEquals(url, url2);
    }

    public final void testCidBaseToString() throws Exception
    {
        Assert.assertNotNull(makeContentIdentifier().toString());
    }
}
