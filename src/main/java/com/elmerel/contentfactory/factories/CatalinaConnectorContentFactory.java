package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.Request;
import com.elmerel.contentfactory.Response;
import com.elmerel.contentfactory.channels.ConnectorChannel;
import com.elmerel.contentfactory.elements.BaseContentElement;
import com.elmerel.contentfactory.elements.BinaryElement;
import com.elmerel.contentfactory.elements.HtmlElement;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.elements.XmlElement;

import java.io.IOException;

import org.apache.catalina.Connector;

/**
 * Factory which provides access to web services via a Catalina connector.
 *
 */

public class CatalinaConnectorContentFactory
  implements ContentFactory, ContentIdentifierFilter
{

  private ConnectorChannel _channel;
  
  public CatalinaConnectorContentFactory( Connector conn )
  {
    _channel = new ConnectorChannel( conn );
  }

    
  /**
   * Get the requested ContentElement.
   */
  public ContentElement getContentElement( ContentIdentifier id )
    throws ContentFactoryException
  {
    BaseContentElement elt = null;
    
    try
    {
      // An identifier that is not a Request throws ClassCastException here, which is wrapped
      // below.
      Request req = (Request)id;
      Response res = new Response();
        
      _channel.process( req, res );
    
      // Any other status, including redirects, is treated as a failure.
      if ( res.getStatusCode() != 200 )
        throw new ContentFactoryException( "Received unexpected response from Catalina: " + 
                                    res.getStatusCode() );
      
      String contentType = res.getHeaderValue( "Content-Type" );
      if ( contentType != null )
      {
        // Deal with char set info 
        int semicolon = contentType.indexOf( ";" );
        if ( semicolon != -1 )
          contentType = contentType.substring( 0, semicolon );
      }
    
      if ( "text/xml".equals( contentType ) )
        elt = new XmlElement( id, res.getContent() );
      else if ( "text/html".equals( contentType ) )
        elt = new HtmlElement( id, res.getContent() );
      else if ( contentType != null && contentType.startsWith( "text/" ) )
        elt = new TextElement( id, res.getContent() );
      else
      {
        elt = new BinaryElement( id, res.getContent() );
        // The MIME type is null when the response had no Content-Type header.
        elt.setMimeType( contentType );
      }
 
      return elt;
    }
    catch (IOException e)
    {
      throw new ContentFactoryException( e );
    }
    catch (ClassCastException e)
    {
      throw new ContentFactoryException( e );
    }

  }

   /**
   * @see ContentIdentifierFilter#accept( ContentIdentifier )
   */
  public boolean accept( ContentIdentifier id )
  {
    return (id instanceof Request);
  }


}
