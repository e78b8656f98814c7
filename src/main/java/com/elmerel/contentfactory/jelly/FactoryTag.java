package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.tags.core.UseBeanTag;

/**
 * A Jelly tag for placing a ContentFactory into a variable.
 * Nested within a {@link FactoryParent parent}, the created factory
 * will be passed to the parent via it's
 * {@link FactoryParent#addFactory(ContentFactory)} method.
 */
public class FactoryTag extends UseBeanTag {
    /**
     * Constructs a new FactoryTag.
     */
    public FactoryTag() {}
	
	/**
	 * Adds the newly created property to the variable.  If
	 * var was null, passes the factory to the
	 * {@link FactoryParent parent}.
	 * 
	 * @param var variable name.  If null, the bean is passed to an ancestor tag
	 * @param bean ContentFactory to add somewhere
	 */
	protected void processBean(String var, Object bean) throws JellyTagException {
	    if(null == var) {
			FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
			if(null == fparent) {
				throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
			}
			else {
				fparent.addFactory((ContentFactory)bean);
			}
	    }
	    else {
			super.processBean(var, bean);
	    }
	}

}
