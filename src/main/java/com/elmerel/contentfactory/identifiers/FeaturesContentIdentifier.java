/*
 * Marker identifier with no state: every instance equals every other and all share one class-name
 * hash, so the shared INSTANCE can stand for any of them.
 */
package com.elmerel.contentfactory.identifiers;

public class FeaturesContentIdentifier extends BaseContentIdentifier
{
	public boolean equals(Object that)
	{
		return that instanceof FeaturesContentIdentifier;
	}

	public int hashCode()
	{
		return _hashCode;
	}
	
	private static final int _hashCode = FeaturesContentIdentifier.class.getName()
			.hashCode();
	
	public static final FeaturesContentIdentifier INSTANCE = new FeaturesContentIdentifier();
}
