package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

/**
 * Identifies an asset by its id.
 */
public interface AssetContentIdentifier extends ContentIdentifier
{
    public int getAssetId();
}
