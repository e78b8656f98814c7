package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * The identifier contract for an identifier that survives the ebcid: round trip.
 */
public class TimelineIdentifierTest extends BaseContentIdentifierTest {

	public TimelineIdentifierTest(String name) {
		super(name);
	}

	protected ContentIdentifier makeContentIdentifier() {
		return new TimelineIdentifier("a b&c=d%/\u00e9");
	}
}
