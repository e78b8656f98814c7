package com.elmerel.contentfactory;

/**
 * Base class of the content factories.
 */
public abstract class BaseContentFactory implements ContentFactory {
}
